/*
 * Loads the saved profile from PreferenceUtils into the form, lets the user pick a place through
 * MapsAutoComplete, and on save writes the form back to the preferences and then to the database.
 * The place, latitude and longitude are not typed here: MapsAutoComplete stores them in the
 * preferences, onResume shows the place, and save copies the coordinates from there.
 */
package com.n9x.mmdexam.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.n9x.mmdexam.Activity.Maps.MapsAutoComplete;
import com.n9x.mmdexam.R;
import com.n9x.mmdexam.Utils.PreferenceUtils;

/**
 * Edits the profile that other users see on the map: it is kept in the preferences and under
 * users/<user id> in the database, with the children MapsActivity reads.
 */
public class editUserProfile extends AppCompatActivity {
    EditText etName, etPhone, etEmail, etCustomText;
    Spinner spExamCategory;
    TextView tvPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);
        etName = findViewById(R.id.etName);
        etPhone = findViewById(R.id.etPhone);
        etEmail = findViewById(R.id.etEmail);
        etCustomText = findViewById(R.id.etCustomText);
        spExamCategory = findViewById(R.id.spExamCategory);
        tvPlace = findViewById(R.id.tvPlace);

        etName.setText(PreferenceUtils.getPreferenceKeyUserName());
        etPhone.setText(PreferenceUtils.getPreferenceKeyPhoneNumber());
        etEmail.setText(PreferenceUtils.getPreferenceKeyUserEmail());
        etCustomText.setText(PreferenceUtils.getPreferenceKeyCustomMessage());
        // getPosition gives -1 when the saved category is not one of the spinner's entries, and
        // Math.max turns that into the first entry. The cast holds only while the spinner's
        // adapter is an ArrayAdapter, as one built from an entries array is.
        int category = ((ArrayAdapter<CharSequence>) spExamCategory.getAdapter()).getPosition(PreferenceUtils.getPreferenceKeyExamCatSpinner());
        spExamCategory.setSelection(Math.max(category, 0));

        findViewById(R.id.btnPickPlace).setOnClickListener(v -> startActivity(new Intent(this, MapsAutoComplete.class)));
        findViewById(R.id.btnSave).setOnClickListener(v -> save());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on first start and again after returning from the place picker, so the label
        // picks up a newly saved place.
        tvPlace.setText(PreferenceUtils.getPreferenceKeyPlace());
    }

    private void save() {
        String name = etName.getText().toString().trim();
        // Only the trimmed name is required; phone, e-mail and text are kept untrimmed and may be
        // empty.
        if (name.isEmpty()) {
            Toast.makeText(this, "Enter your Name", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = etPhone.getText().toString();
        String email = etEmail.getText().toString();
        String examCategory = spExamCategory.getSelectedItem().toString();
        String customText = etCustomText.getText().toString();
        PreferenceUtils.setPreferenceKeyUserName(name);
        PreferenceUtils.setPreferenceKeyPhoneNumber(phone);
        PreferenceUtils.setPreferenceKeyUserEmail(email);
        PreferenceUtils.setPreferenceKeyExamCatSpinner(examCategory);
        PreferenceUtils.setPreferenceKeyCustomMessage(customText);

        // Each child is its own write, and the toast and finish below do not wait for any of them.
        DatabaseReference user = FirebaseDatabase.getInstance().getReference("users").child(PreferenceUtils.getUserId());
        user.child("name").setValue(name);
        user.child("email").setValue(email);
        user.child("phone").setValue(phone);
        user.child("examCategory").setValue(examCategory);
        user.child("customText").setValue(customText);
        // Coordinates are copied as the preference strings, e.g. "19.07", not as numbers.
        user.child("latitude").setValue(PreferenceUtils.getPreferenceKeyLatitude());
        user.child("longitude").setValue(PreferenceUtils.getPreferenceKeyLongitude());
        Toast.makeText(this, "Profile Saved", Toast.LENGTH_SHORT).show();
        finish();
    }
}
