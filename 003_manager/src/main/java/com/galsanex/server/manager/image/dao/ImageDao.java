/*
 * Finds an image entity with a JPA criteria query that matches its idHash against the id carried
 * by the given StringId. It returns null when no row matches, and ImageManagerImpl turns that into
 * an UnknownEntityException.
 */
package com.galsanex.server.manager.image.dao;

import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.db.image.Image_;
import com.galsanex.server.manager.GenericDao;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

@Stateless
public class ImageDao extends GenericDao<Image> {

	@SuppressWarnings("Duplicates")
	public Image find(StringId imageStringId) {
		EntityManager entityManager = getEntityManager();
		CriteriaBuilder builder = getCriteriaBuilder();

		CriteriaQuery<Image> query = builder.createQuery(Image.class);
		Root<Image> root = query.from(Image.class);
		query.select(root);

		query.where(builder.equal(root.get(Image_.idHash), imageStringId.getId()));

		TypedQuery<Image> q = entityManager.createQuery(query);
		try {
			// A NonUniqueResultException from duplicate idHash values is not caught here.
			return q.getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}
}
