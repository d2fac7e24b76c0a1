/*
 * Shows a two-button logout prompt hosted by AdminHomeActivity. Pressing ya clears the stored
 * login through SessionManager, opens AdminLoginActivity and then calls the host's closeSession.
 * Pressing tidak only moves the host's pager back to page 0. Both handlers cast getActivity() to
 * AdminHomeActivity, so the fragment works only inside that activity.
 */
package com.obletro.user.magazineapp.Admin.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obletro.user.magazineapp.Admin.Activity.AdminHomeActivity;
import com.obletro.user.magazineapp.Admin.Activity.AdminLoginActivity;
import com.obletro.user.magazineapp.R;
import com.obletro.user.magazineapp.Utility.SessionManager;

public class LogOutFragment extends Fragment {

    private Button ya;
    private Button tidak;
    private SessionManager manager;

    public LogOutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_log_out, container, false);
        ya = (Button) view.findViewById(R.id.btn_ya);
        tidak = (Button) view.findViewById(R.id.btn_tidak);
        manager = new SessionManager(getActivity());
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing comes first, so the login screen is started only after SessionManager
                // has dropped the stored login, and the host is closed last.
                manager.logoutUserSession();
                Intent intent = new Intent(getActivity(), AdminLoginActivity.class);
                startActivity(intent);
                ((AdminHomeActivity) getActivity()).closeSession();
            }
        });

        // Page 0 of the host's pager is where this button sends the admin, and the session is left
        // untouched.
        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AdminHomeActivity) getActivity()).swipeTo().setCurrentItem(0);
            }
        });
        return view;
    }
}
