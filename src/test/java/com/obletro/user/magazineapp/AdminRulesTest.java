package com.obletro.user.magazineapp;

import static org.junit.Assert.*;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.obletro.user.magazineapp.Admin.Activity.AdminHomeActivity;
import com.obletro.user.magazineapp.Admin.Activity.AdminLoginActivity;
import com.obletro.user.magazineapp.Admin.Fragment.UserAccountsFragment;

import org.junit.Test;

/** The rules and error paths that the admin app's jobs rest on. */
public class AdminRulesTest extends AppTestBase {

    private View accounts() {
        loginAs("admin");
        AdminHomeActivity home = open(AdminHomeActivity.class);
        layout(home);
        return tab(home, 2, UserAccountsFragment.class);
    }

    private static void search(View accounts, String email) {
        ((EditText) accounts.findViewById(R.id.search)).setText(email);
        accounts.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void adminLoginRefusesReadersAndWrongPasswords() {
        AdminLoginActivity login = open(AdminLoginActivity.class);
        type(login, R.id.txt_username, "budi");
        type(login, R.id.txt_password, "rahasia123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> screen(login).contains("Username atau kata sandi admin salah"));
        type(login, R.id.txt_username, "admin");
        type(login, R.id.txt_password, "admin");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> screen(login).contains("Username atau kata sandi admin salah"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmptySearchIsRefusedAndAnUnknownEmailIsNotFound() {
        View accounts = accounts();
        search(accounts, "");
        assertEquals("Tidak boleh kosong", ((EditText) accounts.findViewById(R.id.search)).getError().toString());

        search(accounts, "siapa@corp.example");
        waitFor(() -> alert() != null && alertText(alert()).contains("Akun tidak ditemukan"));
        assertEquals(View.GONE, accounts.findViewById(R.id.layout_account).getVisibility());
    }

    @Test
    public void aPasswordUnderEightCharactersIsRefused() {
        View accounts = accounts();
        search(accounts, "budi@corp.example");
        waitFor(() -> accounts.findViewById(R.id.layout_account).getVisibility() == View.VISIBLE);
        accounts.findViewById(R.id.change_password).performClick();
        AlertDialog password = alert();
        EditText input = first(password.getWindow().getDecorView(), EditText.class);
        input.setText("pendek");
        press(password, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Kata sandi harus 8 karakter atau lebih", input.getError().toString());
    }
}
