/*
 * Stateless DAO for BadgeLevel entities that uses only the operations inherited from GenericDao.
 */
package com.galsanex.server.manager.badge.level.dao;

import com.galsanex.server.api.db.badge.level.BadgeLevel;
import com.galsanex.server.manager.GenericDao;

import javax.ejb.Stateless;

@Stateless
public class BadgeLevelDao extends GenericDao<BadgeLevel>
{
}
