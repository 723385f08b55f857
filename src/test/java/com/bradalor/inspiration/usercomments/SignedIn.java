package com.bradalor.inspiration.usercomments;

import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.manager.UserManager;
import com.bradalor.inspiration.model.V1.UserModel;
import com.bradalor.server.ReplacementServer;
import com.google.gson.JsonObject;

/**
 * Test helper of the comment and user screens: fresh server data (the server is started in
 * @BeforeClass) with the seeded user 1 signed in through UserManager, as the login screen leaves it.
 */
public final class SignedIn {

    public final String token;
    public final UserModel user;

    private SignedIn(String token, UserModel user) {
        this.token = token;
        this.user = user;
    }

    public static SignedIn user1() {
        ReplacementServer.reset();
        JsonObject session = ReplacementServer.signIn();
        SignedIn s = new SignedIn(session.get("token").getAsString(),
                GsonHelper.jsonToType(session.get("user").toString(), UserModel.class));
        UserManager.getInstance().login(s.token, s.user);
        return s;
    }
}
