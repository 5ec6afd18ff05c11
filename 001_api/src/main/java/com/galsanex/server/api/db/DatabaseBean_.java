/*
 * JPA static metamodel for DatabaseBean. The provider fills the three attribute fields for
 * type-safe criteria queries, and the string constants give the same attribute names for
 * string-based lookups.
 */
package com.galsanex.server.api.db;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DatabaseBean.class)
public abstract class DatabaseBean_ {

    public static volatile SingularAttribute<DatabaseBean, String> idHash;

    public static volatile SingularAttribute<DatabaseBean, Integer> id;

    public static volatile SingularAttribute<DatabaseBean, Integer> version;

    public static final String ID_HASH = "idHash";
    public static final String ID = "id";
    public static final String VERSION = "version";

}
