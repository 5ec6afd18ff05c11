/*
 * Implements the user operations: password login, lookup, invitation, profile and role updates,
 * image replacement, department membership, and paged queries over users, departments and badge
 * levels. Reads and writes go through UserDao, and related entities come from the department,
 * image and badge level managers. Most operations load the user first with find, which throws
 * UnknownEntityException for an unknown id. Most returned users also get their url set from their
 * image through UrlService. Invited users get a random password that leaves this class only
 * through the fired invitation event.
 */
package com.galsanex.server.manager.user;

import com.galsanex.api.GetAllBadgesByUserRequest;
import com.galsanex.api.GetAllDepartmentByUserRequest;
import com.galsanex.api.GetAllUserRequest;
import com.galsanex.api.LoginRequest;
import com.galsanex.api.UpdateUserImageRequest;
import com.galsanex.server.api.db.DatabaseBean;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.level.UserBadgeLevel;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.db.user.UserRole;
import com.galsanex.server.api.event.UserInvitedEvent;
import com.galsanex.server.api.exception.MethodNotAllowedException;
import com.galsanex.server.api.exception.UnknownEntityException;
import com.galsanex.server.api.exception.VersionConflictException;
import com.galsanex.server.api.manager.DepartmentManager;
import com.galsanex.server.api.manager.ImageManager;
import com.galsanex.server.api.manager.UrlService;
import com.galsanex.server.api.manager.UserBadgeLevelManager;
import com.galsanex.server.api.manager.UserManager;
import com.galsanex.server.api.request.InviteUserRequest;
import com.galsanex.server.api.request.UpdateDepartmentsByUserRequest;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllUserBadgeLevelsResponse;
import com.galsanex.server.api.response.GetAllUserResponse;
import com.galsanex.server.api.session.IntranetUserSessionId;
import com.galsanex.server.api.session.LoginResponse;
import com.galsanex.server.api.util.ImageData;
import com.galsanex.server.manager.user.dao.UserDao;

import de.yathos.common.authentication.SaltUtil;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.ejb.Stateless;
import javax.enterprise.event.Event;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Stateless
public class UserManagerImpl implements UserManager {

    /**
     * Length of the random password generated for each newly invited user.
     */
    private static final int PASSWORD_LENGTH = 12;

    private final Logger log = LoggerFactory.getLogger(getClass());

    @Inject
    private UserDao userDao;

    @Inject
    private ImageManager imageManager;

    @Inject
    private DepartmentManager departmentManager;

    @Inject
    private UserBadgeLevelManager userBadgeLevelManager;

    @Inject
    private UrlService urlService;

    @Inject
    private Event<UserInvitedEvent> eventUserInvited;

    @Override
    public LoginResponse login(LoginRequest request) {

        // Every login failure returns null: a missing request, a blank field, an unknown user or a
        // wrong password. Callers therefore cannot tell the causes apart.
        if (request == null) {

            return null;
        }

        String username = request.getUsername();
        String password = request.getPassword();

        if (username == null || password == null || username.isEmpty() || password.isEmpty()) {

            return null;
        }

        // The single username field is matched against both username and email, so either may be
        // used to log in.
        User user = userDao.findByUsernameOrEmail(request.getUsername());

        if (user == null) {

            return null;
        }

        if (user.isSamePassword(password) == false) {

            return null;
        }

        setImageUrl(user);

        // The session id carries the user's hash id and admin flag, so later requests can check
        // the role without loading the user.
        IntranetUserSessionId sessionId = new IntranetUserSessionId(user.getIdHash(), user.isAdmin());

        return new LoginResponse(sessionId, user);
    }

    @Override
    public User find(StringId userStringId) {

        User user = userDao.find(userStringId);

        if (user == null) {

            // userStringId must be non-null because its id is built into the message.
            throw new UnknownEntityException("Could not find User by id: " + userStringId.getId());
        }

        setImageUrl(user);

        return user;
    }

    @Override
    public User create(InviteUserRequest request) {

        // The invitation's email is looked up as either username or email; if a user is found,
        // that user is returned unchanged, with no new password and no event.
        User user = userDao.findByUsernameOrEmail(request.getEmail());

        if (user != null) {

            log.info("User with the email: {} already exists", request.getEmail());
            return user;
        }

        user = new User();
        user.setEmail(request.getEmail());
        user.setUserName(request.getUsername());
        // The plain password is kept in a local only so it can be passed in the invitation event
        // after updatePassword has stored it on the entity.
        String password = SaltUtil.createRandomString(PASSWORD_LENGTH);
        user.updatePassword(password);

        UserRole userRole = request.isAdmin() ? UserRole.ADMIN : UserRole.USER;

        user.setUserRole(userRole);

        // The department link and the event both use the instance returned by userDao.create, not
        // the unsaved one.
        User newUser = userDao.create(user);

        // A null department id skips linking. If departmentManager.find returns null, map yields
        // an empty Optional and nothing is added.
        Optional.ofNullable(request.getDepartment())
                .map(departmentManager::find)
                .ifPresent(d -> {
                    // Only the department side is updated here; the user's own department list is
                    // not set, unlike in addNewDepartments.
                    d.addMember(newUser);
                });

        // Fired only after the user is saved, so observers get the stored user together with the
        // plain generated password.
        eventUserInvited.fire(new UserInvitedEvent(newUser, password));

        return newUser;
    }

    @Override
    public GetAllUserResponse findUsers(BiFunction<Long, List<User>, GetAllUserResponse> createResponse, GetAllUserRequest request, StringId departmentId) {

        // A null departmentId is what the two-argument overload passes.
        return userDao.findUsers(createResponse, request, departmentId);
    }

    @Override
    public User update(User user) throws VersionConflictException {

        User bean = find(user.getStringId());

        // reject the update if the client sent a version different from the stored one
        if (Optional.of(user)
                .map(DatabaseBean::getStringId)
                .map(StringId::getVersion)
                .map(v -> !v.equals(bean.getVersion()))
                .orElse(false)) {

            // Reached only when a version was sent and it differs; with a null version the
            // Optional is empty, orElse(false) applies and the update proceeds.
            throw new VersionConflictException();
        }

        // A null or unchanged role leaves the stored role alone.
        if (user.getUserRole() != null && !user.getUserRole().equals(bean.getUserRole())) {

            // Demotion to USER is refused while at most one admin exists. For example, with one
            // admin the count is 1 and the change is rejected; with two admins it is allowed.
            if (user.getUserRole().equals(UserRole.USER) && getAdminCount() <= 1) {

                throw new MethodNotAllowedException("There must be at least one admin in the system");
            }

            bean.setUserRole(user.getUserRole());
        }

        // These fields are copied without null checks, so whatever the client sends, including
        // null, is passed to the setters.
        bean.setEmail(user.getEmail());
        bean.setUserName(user.getUserName());
        bean.setFirstName(user.getFirstName());
        bean.setLastName(user.getLastName());
        bean.setPhone(user.getPhone());

        User updateUser = userDao.update(bean);

        // The url is set on the instance returned by the DAO, since that is the one handed back to
        // the caller.
        setImageUrl(updateUser);

        return updateUser;
    }

    private long getAdminCount() {

        return userDao.getAdminCount();
    }

    @Override
    public User updateImage(StringId userId, UpdateUserImageRequest request) {

        User bean = find(userId);

        // A new image needs both a stream and a file name; a request missing either falls into the
        // else branch, which removes the current image.
        if (request.getInputStream() != null && request.getFileName() != null) {

            ImageData imageData = new ImageData(request.getFileName(),request.getInputStream());

            // The old image is passed along so the image manager can replace it rather than only
            // add a new one.
            Image image = imageManager.update(imageData, bean.getImage());

            bean.setImage(image);
        } else {

            if (bean.getImage() != null) {

                // The stored image is deleted and the reference cleared before the user is saved,
                // so the saved user no longer points to it.
                imageManager.delete(bean.getImage());
                bean.setImage(null);
            }
        }

        User updateUser = userDao.update(bean);

        setImageUrl(updateUser);

        return updateUser;
    }

    @Override
    public void setImageUrl(User user) {

        // A user without an image gets a null url, because UrlService returns null for a null
        // image.
        String url = urlService.getImageUrl(user.getImage());

        user.setUrl(url);
    }

    @Override
    public GetAllDepartmentResponse findDepartments(StringId userId, BiFunction<Long, List<Department>, GetAllDepartmentResponse> createResponse, GetAllDepartmentByUserRequest request) {

        // Called only so an unknown user fails with UnknownEntityException; the result is
        // discarded.
        find(userId);

        return departmentManager.findDepartmentsByUserId(createResponse, request, userId);
    }

    @Override
    public User updateDepartments(StringId userId, UpdateDepartmentsByUserRequest request) {

        User user = find(userId);

        // Old memberships are removed before new ones are added, so a department in both sets ends
        // with the user added back once.
        removeOldDepartments(user);

        addNewDepartments(user, request.getDepartments());

        // Unlike update, the returned user's url is not set here.
        return userDao.update(user);
    }

    private void removeOldDepartments(User user) {

        // Removes the user from each current department's members; the user's own list is replaced
        // afterwards by setDepartments.
        user.getDepartments().forEach(d -> d.removeMember(user));
    }

    private List<Department> addNewDepartments(User user, Set<StringId> departmentIds) {

        // Each id is loaded through departmentManager.find and the user is added as a member;
        // since the ids come from a Set, each department is visited once.
        List<Department> departments = departmentIds.stream()
                .map(departmentManager::find)
                .map(d -> {
                    d.addMember(user);
                    return d;
                })
                .collect(Collectors.toList());

        user.setDepartments(departments);

        return departments;
    }

    @Override
    public GetAllUserResponse findUsers(BiFunction<Long, List<User>, GetAllUserResponse> createResponse, GetAllUserRequest request) {

        // Passing null as the department id runs the query without a department filter.
        return findUsers(createResponse, request, null);
    }

    @Override
    public GetAllUserBadgeLevelsResponse findBadgeLevels(StringId userId, BiFunction<Long, List<UserBadgeLevel>, GetAllUserBadgeLevelsResponse> createResponse, GetAllBadgesByUserRequest request) {

        // Checks only that the user exists, throwing UnknownEntityException otherwise, before the
        // badge level query runs.
        find(userId);

        return userBadgeLevelManager.findUserBadgeLevel(createResponse, request, userId);
    }
}
