/*
 * Part of the stand-in for the app's backend (see ReplacementServer): comments of a trip or card
 * (newest first) and posting a comment or a reply, the signed-in user's collected trips
 * (favorites), the profile update, and the photo upload that takes a device's upload token.
 */
package com.bradalor.server;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class UserRoutes {

    /** The commentable types and the collections that hold their items. */
    private static final Map<String, String> COMMENTABLE = Map.of(
            "UserActivity", "user_activities", "InspirationActivity", "inspiration_activities");

    private UserRoutes() {
    }

    static void register(Router r) {
        r.get("comments.json", UserRoutes::comments);
        r.post("comments.json", UserRoutes::postComment);
        r.get("favorites.json", UserRoutes::favorites);
        r.put("users/me.json", UserRoutes::updateMe);
        r.post("photos.json", UserRoutes::uploadPhoto);
    }

    /** Query commentable_type, commentable_id: the item's comments with their users, newest first. */
    private static Object comments(Req q) {
        String type = q.need("commentable_type");
        long id = q.num("commentable_id");
        return q.db.where("comments", c -> type.equals(Store.str(c, "commentable_type"))
                && Store.num(c, "commentable_id") == id).stream()
                .sorted(Comparator.comparingLong(Store::id).reversed())
                .map(c -> q.db.join(q.db.view(c), "user_id", "users", "user"))
                .collect(Collectors.toList());
    }

    /**
     * Body {commentable_id, commentable_type, comment, reply_to_id?}: {"comment": the new comment};
     * 401 when signed out, 400 for an empty comment or unknown type, 404 for an unknown item or
     * a reply to a comment of another item.
     */
    private static Object postComment(Req q) {
        JsonObject user = q.requireUser();
        String type = q.need("commentable_type");
        String text = q.need("comment");
        String coll = COMMENTABLE.get(type);
        if (coll == null) throw new ApiError(400, "不能评论 " + type);
        long itemId = q.num("commentable_id");
        q.db.get(coll, itemId);
        long replyTo = q.num("reply_to_id");
        if (replyTo > 0) {
            JsonObject to = q.db.get("comments", replyTo);
            if (Store.num(to, "commentable_id") != itemId || !type.equals(Store.str(to, "commentable_type"))) {
                throw new ApiError(404, "没有找到要回复的评论");
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("commentable_type", type);
        c.addProperty("commentable_id", itemId);
        c.addProperty("user_id", Store.id(user));
        c.addProperty("comment", text);
        c.addProperty("reply_to_id", replyTo);
        c.addProperty("created_at", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        JsonObject o = new JsonObject();
        o.add("comment", q.db.join(q.db.view(q.db.insert("comments", c)), "user_id", "users", "user"));
        return o;
    }

    /** The signed-in user's collected trips, last collected first, each with user, categories and cover photo. */
    private static Object favorites(Req q) {
        long me = Store.id(q.requireUser());
        List<JsonObject> favs = q.db.where("favorites", "user_id", me);
        favs.sort(Comparator.comparingLong(Store::id).reversed());
        return favs.stream().map(f -> q.db.find("user_activities", Store.num(f, "user_activity_id")))
                .filter(t -> t != null).map(t -> {
                    JsonObject v = q.db.joinAll(q.db.join(q.db.view(t), "user_id", "users", "user"),
                            "category_ids", "categories", "categories");
                    if (v.has("photos") && v.getAsJsonArray("photos").size() > 0) {
                        v.add("photo", v.getAsJsonArray("photos").get(0));
                    }
                    return v;
                }).collect(Collectors.toList());
    }

    /** Body with any of {name, gender (1 male, 2 female), avatar}: the changed user; 400 for an empty name or other gender. */
    private static Object updateMe(Req q) {
        JsonObject user = q.requireUser();
        if (q.str("name") != null) user.addProperty("name", q.need("name"));
        if (q.str("gender") != null) {
            long gender = q.num("gender");
            if (gender != 1 && gender != 2) throw new ApiError(400, "性别只能是 1 或 2");
            user.addProperty("gender", gender);
        }
        if (q.str("avatar") != null) user.addProperty("avatar", q.need("avatar"));
        return q.db.view(user);
    }

    /** Body {token, image (base64)}: {id, url}; 401 for a token no device was given, 400 for no image. */
    private static Object uploadPhoto(Req q) {
        String token = q.need("token");
        if (q.db.where("devices", d -> token.equals(Store.str(d, "upload_token"))).isEmpty()) {
            throw new ApiError(401, "上传凭证无效");
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(q.need("image"));
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "图片无法解析");
        }
        if (image.length == 0) throw new ApiError(400, "图片是空的");
        JsonObject photo = new JsonObject();
        photo.addProperty("size", image.length);
        long id = Store.id(q.db.insert("photos", photo));
        photo.addProperty("url", "http://" + q.header("Host") + "/uploads/" + id + ".jpg");
        return photo;
    }
}
