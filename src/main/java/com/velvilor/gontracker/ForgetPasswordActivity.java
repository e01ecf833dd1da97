/*
 * Lets a user ask the server to reset a password by username. A click on the send button checks
 * that the field is filled and that a network is available, builds a GET URL and starts an
 * AsyncTask. The task reads the whole reply on a background thread and parses it as JSON on the UI
 * thread. A reply whose "result" is "true" shows the server's "data" text in a dialog whose OK
 * returns to login, and any other reply only shows a toast. Back, Up and that OK each open
 * LoginActivity and finish this screen.
 */
package com.velvilor.gontracker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.Network;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    String uname;
    /**
     * Full request URL, assigned in onClick just before the task is built, because the task copies
     * it into its own field when it is constructed.
     */
    String ChangePwd;
    AlertClass alert;
    private ProgressDialog pDialog;
    private Button SendRequest;
    private EditText EmailIdCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        EmailIdCheck = (EditText) findViewById(R.id.edittext1);
        SendRequest = (Button) findViewById(R.id.btnSend);
        SendRequest.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSend) {
            // An empty field stops here with an inline error, and no request is made.
            if (TextUtils.isEmpty(EmailIdCheck.getText().toString())) {
                EmailIdCheck.setError("Enter User Name");
                return;
            }
            if (Network.isNetworkAvailable(ForgetPasswordActivity.this)) {
                uname = EmailIdCheck.getText().toString();
                // Uri.encode percent-escapes the username so spaces or '&' cannot break the query
                // string, e.g. "a b" becomes "a%20b".
                ChangePwd = "http://api.example/api/FleetAPI/ForgotPassword?Username=" + Uri.encode(uname);
                // ChangePwd must already be set when this constructor runs, since the task's field
                // initializer reads it at that moment.
                new ForgetPasswordView().execute();
            } else {
                alert = new AlertClass(ForgetPasswordActivity.this, "Please check your internet connection, Please retry!");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class));
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ForgetPasswordView extends AsyncTask<Void, Void, String> {

        /**
         * Captured once, when the task is created, so a later click that changes ChangePwd does
         * not alter a request already running.
         */
        private final String SERVICE_URL_Current = ChangePwd;
        private static final String LOG_TAG = "ExampleApp";

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection connection = null;

            StringBuilder buffer = new StringBuilder();

            try {
                try {
                    URL url = new URL(SERVICE_URL_Current);
                    connection = (HttpURLConnection) url.openConnection();
                    InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream());

                    int read;
                    char[] chars = new char[1024];
                    while ((read = inputStreamReader.read(chars)) != -1)
                        buffer.append(chars, 0, read);

                } catch (IOException e) {
                    Log.e(LOG_TAG, "Error connecting to service", e);
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return buffer.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ForgetPasswordActivity.this);
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jObject = new JSONObject(result);
                if (jObject.getString("result").equalsIgnoreCase("true")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ForgetPasswordActivity.this);
                    alertDialog.setTitle("");
                    alertDialog.setMessage(jObject.getString("data"));
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class));
                            finish();
                        }
                    });
                    alertDialog.show();
                } else {
                    Toast.makeText(ForgetPasswordActivity.this, "Please enter correct username", Toast.LENGTH_LONG).show();
                }
                pDialog.hide();
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                Toast.makeText(ForgetPasswordActivity.this, "Please Try again Later", Toast.LENGTH_LONG).show();
            }

        }
    }

}
