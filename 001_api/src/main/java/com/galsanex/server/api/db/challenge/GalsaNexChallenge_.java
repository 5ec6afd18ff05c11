/*
 * Metamodel attributes and name constants for the four columns that GalsaNexChallenge adds to
 * Challenge.
 */
package com.galsanex.server.api.db.challenge;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * Metamodel for GalsaNexChallenge; the inherited Challenge_ attributes are reachable through it
 * too.
 */
@StaticMetamodel(GalsaNexChallenge.class)
public abstract class GalsaNexChallenge_ extends Challenge_ {
    public static volatile SingularAttribute<GalsaNexChallenge, String> measurementValue;
    public static volatile SingularAttribute<GalsaNexChallenge, String> instruction;
    public static volatile SingularAttribute<GalsaNexChallenge, String> measurementName;
    public static volatile SingularAttribute<GalsaNexChallenge, RandomNumberType> randomNumberType;

    /**
     * These names match the attributes above. Use them only with a GalsaNexChallenge root, since
     * TaskChallenge has no such columns.
     */
    public static final String MEASUREMENT_VALUE = "measurementValue";
    public static final String INSTRUCTION = "instruction";
    public static final String MEASUREMENT_NAME = "measurementName";
    public static final String RANDOM_NUMBER_TYPE = "randomNumberType";
}
