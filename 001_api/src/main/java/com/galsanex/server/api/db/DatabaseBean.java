/*
 * Base class for persisted entities, giving each a generated integer key, an optimistic-lock
 * version and a random idHash that serves as its public identifier. JSON hides the integer key and
 * the version and exposes only a combined StringId under the name id. The idHash is filled just
 * before the first persist if none was set. Equality and hashing rest on the idHash alone.
 */
package com.galsanex.server.api.db;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsanex.server.api.validation.group.Create;

import de.yathos.common.authentication.SaltUtil;
import de.yathos.common.java2dto.annotations.DtoIgnore;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;
import javax.persistence.Version;
import javax.validation.constraints.Null;

import org.eclipse.persistence.annotations.Index;

@MappedSuperclass
public abstract class DatabaseBean implements IdHash, Serializable {
    private static final long serialVersionUID = -3430411289037046419L;

    private static final int ID_HASH_LENGTH = 8;

    /**
     * Database-generated key that is never written to JSON.
     */
    @JsonIgnore
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", precision = 11)
    private Integer id;

    /**
     * Managed by JPA for optimistic locking, and sent out to clients only inside the StringId.
     */
    @JsonIgnore
    @Version
    @Column(name = "version", precision = 11, nullable = false)
    private Integer version;

    /**
     * Must be null when validated in the Create group, so a client cannot choose the idHash of a
     * new entity.
     */
    @Null(groups = { Create.class })
    @JsonIgnore
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    @Column(name = "idHash", length = ID_HASH_LENGTH, nullable = false, unique = true)
    @Index(unique = true)
    private String idHash;

    @JsonIgnore
    public Integer getId() {
        return id;
    }

    @JsonIgnore
    public Integer getVersion() {
        return version;
    }

    @Override
    @JsonIgnore
    public String getIdHash() {
        return idHash;
    }

    @Override
    @JsonIgnore
    public void setIdHash(final String idHash) {
        this.idHash = idHash;
    }

    @PrePersist
    public void createIdHash() {
        // An existing non-empty value, such as one set through setStringId, is kept; only a null
        // or empty idHash gets a fresh random string of 8 characters.
        if (idHash == null || idHash.isEmpty()) {
            idHash = SaltUtil.createRandomString(ID_HASH_LENGTH);
        }
    }

    /**
     * Pairs idHash with version; before the first persist both can still be null.
     */
    @JsonProperty(value = "id")
    public StringId getStringId() {
        return new StringId(idHash, version);
    }

    @JsonProperty(value = "id")
    @DtoIgnore
    public void setStringId(final StringId stringId) {
        // Once an idHash exists, every call throws, even one passing null or the same value, so
        // this can succeed only on a bean whose idHash is still unset.
        if (idHash != null) {
            throw new RuntimeException("Can not change idHash!");
        }
        // A null argument clears both fields, which leaves createIdHash to generate an idHash on
        // persist.
        if (stringId == null) {
            idHash = null;
            version = null;
        } else {
            idHash = stringId.getId();
            version = stringId.getVersion();
        }
    }

    /**
     * Beans of the same class whose idHash is still null count as equal and share a hash code, and
     * the idHash assigned on persist changes the hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(idHash);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a superclass instance
        // that has the same idHash.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DatabaseBean other = (DatabaseBean) obj;
        return Objects.equals(idHash, other.idHash);
    }

}
