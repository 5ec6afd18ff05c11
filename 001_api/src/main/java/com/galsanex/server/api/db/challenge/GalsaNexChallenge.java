/*
 * Challenge subtype told apart from other Challenge rows by its discriminator value. It adds an
 * instruction, an optional measurement name and value, and a random number size. accept hands the
 * instance to the visitor's GalsaNexChallenge overload.
 */
package com.galsanex.server.api.db.challenge;

import com.galsanex.server.api.db.DbConstants;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.validation.constraints.NotBlank;

@Entity
@DiscriminatorValue(DbConstants.GALSANEX_CHALLENGE_DISCRIMINATOR_VALUE)
public class GalsaNexChallenge extends Challenge {
    private static final long serialVersionUID = -1416900402413366343L;

    /**
     * Bean validation rejects null, empty or whitespace-only text here, so a challenge with no
     * instruction fails validation.
     */
    @NotBlank
    @Column(name = "instruction")
    private String instruction;    

    /**
     * The measurement columns carry no constraints, so measurementName and measurementValue may
     * each be null.
     */
    @Column(name = "measurementName")
    private String measurementName;

    @Column(name = "measurementValue")
    private String measurementValue;

    /**
     * Stored by enum name. The length of 6 fits the longest constant, MIDDLE, so a new constant
     * with a longer name would need a wider column.
     */
    @Column(name = "randomNumberType", length = 6)
    @Enumerated(EnumType.STRING)
    private RandomNumberType randomNumberType;

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getMeasurementName() {
        return measurementName;
    }

    public void setMeasurementName(String measurementName) {
        this.measurementName = measurementName;
    }

    public String getMeasurementValue() {
        return measurementValue;
    }

    public void setMeasurementValue(String measurementValue) {
        this.measurementValue = measurementValue;
    }

    public RandomNumberType getRandomNumberType() {
        return randomNumberType;
    }

    public void setRandomNumberType(RandomNumberType randomNumberType) {
        this.randomNumberType = randomNumberType;
    }

    /**
     * Sends the visitor to its GalsaNexChallenge overload.
     */
    @Override
    public <T> T accept(ChallengeVisitor<T> visitor) {
        return visitor.visit(this);
    }

}
