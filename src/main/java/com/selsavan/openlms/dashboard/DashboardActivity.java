/*
 * Hosts the home screen and the navigation drawer. onCreate sets up the layout and the home
 * fragment, and later callers fill the drawer and show or hide its chat icon. prepareMenu depends
 * on root, so it must run after onCreate.
 */
package com.selsavan.openlms.dashboard;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.openlms.R;
import com.selsavan.openlms.dashboard.home.FragmentHome;

import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.util.MenuManager;

/**
 * Where the app starts: the home screen, with the drawer of the user's menus.
 */
public class DashboardActivity extends AppCompatActivity {

    /**
     * The drawer layout found in onCreate and handed to MenuManager in prepareMenu.
     */
    View root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        root = findViewById(R.id.drawer_layout);
        // On recreation the fragment manager restores the existing FragmentHome, so a new one is
        // added only on first creation and the restored one keeps its state.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().replace(R.id.homeContainer, new FragmentHome()).commit();
    }

    /**
     * Fills the drawer for the logged-in user; run once the institute's config is stored.
     */
    public void prepareMenu() {
        new MenuManager(this).prepareLeftDrawerMenu(root);
    }

    /**
     * The drawer's chat icon, as the institute's config allows chat.
     */
    public void showHideChatMenu(boolean show) {
        View ivChat = findViewById(R.id.ivChat);
        ivChat.setVisibility(show ? View.VISIBLE : View.GONE);
        // A listener is attached only when showing. After a later hide the view is GONE, so the
        // old listener stays attached but cannot be clicked.
        if (show)
            ivChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginService.addXmppAccount(DashboardActivity.this, 0);
                }
            });
    }
}
