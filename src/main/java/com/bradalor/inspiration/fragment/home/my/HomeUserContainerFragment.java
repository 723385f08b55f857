/*
 * Whether a user is signed in is read from UserManager each time showUser runs: once when the view
 * is built and again on every LoginStateChanged event. Each run swaps between the sign-in layout
 * and the user layout. All five clickable views share the one onClick, which branches on the view
 * id. MessageUserPhoto updates only the avatar, with the same loader and placeholder that showUser
 * uses.
 */
package com.bradalor.inspiration.fragment.home.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.activities.user.BindCYJActivity;
import com.bradalor.inspiration.activities.user.CollectingListActivity;
import com.bradalor.inspiration.activities.v2.HomeVideoActivity;
import com.bradalor.inspiration.fragment.home.HomeTabFragment;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.manager.UserManager;
import com.bradalor.inspiration.model.V1.UserModel;
import com.bradalor.inspiration.model.event.LoginStateChanged;
import com.bradalor.inspiration.model.event.MessageUserPhoto;
import com.bradalor.inspiration.utils.ImageLoaderUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

/**
 * 我的 tab: the user's own page. Signed out it offers the sign-in; signed in it shows the user's
 * avatar and name, which open the profile editor. Below: the collections (after sign-in), the
 * travel-notes account and the intro video again.
 */
public class HomeUserContainerFragment extends HomeTabFragment implements View.OnClickListener {

    /**
     * These view fields stay null until onViewCreated, so the event handlers test them and ignore
     * events that arrive before the view exists.
     */
    private View mLoginLayout;
    private View mUserLayout;
    private ImageView mAvatarView;
    private TextView mNameView;

    @Override
    public int getTabPosition() {
        return 3;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home_user;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoginLayout = view.findViewById(R.id.loginLayout);
        mUserLayout = view.findViewById(R.id.userLayout);
        mAvatarView = (ImageView) view.findViewById(R.id.avatar);
        mNameView = (TextView) view.findViewById(R.id.userName);
        view.findViewById(R.id.loginButton).setOnClickListener(this);
        mUserLayout.setOnClickListener(this);
        view.findViewById(R.id.collections).setOnClickListener(this);
        view.findViewById(R.id.bindCYJ).setOnClickListener(this);
        view.findViewById(R.id.introVideo).setOnClickListener(this);
        setScrollable((ObservableScrollView) view.findViewById(R.id.scrollView));
        // Runs last, because it needs the layouts and views looked up above.
        showUser();
    }

    private void showUser() {
        UserModel user = UserManager.getInstance().getCurrentUser();
        // Both a token and a stored user are required. With a token but no user object, the
        // sign-in layout is shown, and user.name is never read on null.
        boolean logined = UserManager.getInstance().isLogined() && user != null;
        mLoginLayout.setVisibility(logined ? View.GONE : View.VISIBLE);
        mUserLayout.setVisibility(logined ? View.VISIBLE : View.GONE);
        if (logined) {
            mNameView.setText(user.name);
            ImageLoaderUtils.displayPic(user.avatar, mAvatarView, R.drawable.avtar_placeholder_big);
        }
    }

    public void onEvent(LoginStateChanged event) {
        // Until the view is built, nothing is drawn; onViewCreated calls showUser itself, so no
        // state change is missed.
        if (mUserLayout != null) {
            showUser();
        }
    }

    /**
     * A new avatar picked in the profile editor shows at once.
     */
    public void onEvent(MessageUserPhoto event) {
        if (mAvatarView != null) {
            ImageLoaderUtils.displayPic(event.url, mAvatarView, R.drawable.avtar_placeholder_big);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.loginButton) {
            // The result is ignored here. In the collections branch, the same call decides whether
            // the list opens.
            ActivityController.checkAuthorization(getActivity());
        } else if (id == R.id.userLayout) {
            // The user layout only shows, and so can only be clicked, when showUser found a
            // signed-in user, so a user object is normally passed.
            ActivityController.openEditUserInfoActivity(getActivity(), UserManager.getInstance().getCurrentUser(), true);
        } else if (id == R.id.collections) {
            if (ActivityController.checkAuthorization(getActivity())) {
                startActivity(new Intent(getActivity(), CollectingListActivity.class));
            }
        } else if (id == R.id.bindCYJ) {
            startActivity(new Intent(getActivity(), BindCYJActivity.class));
        } else if (id == R.id.introVideo) {
            Intent intent = new Intent(getActivity(), HomeVideoActivity.class);
            // The extra key and its type must match what HomeVideoActivity reads.
            intent.putExtra("needOpenMain", false);
            startActivity(intent);
        }
    }
}
