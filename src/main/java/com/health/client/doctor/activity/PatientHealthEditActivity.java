/*
 * Shows the patient health edit layout and nothing else; it holds no state or logic of its own.
 */
package com.health.client.doctor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.health.client.doctor.R;

public class PatientHealthEditActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_health_edit);
    }
}
