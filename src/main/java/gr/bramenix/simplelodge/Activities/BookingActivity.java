/*
 * Collects a booking request and submits it through RetrofitManager. The dates come from two date
 * dialogs, the guest and child counts from spinners, and the rest from contact fields. onDateSet
 * keeps the dates in order: it refuses a check-in before today and a check-out that is not after
 * the check-in, and it writes each date as zero-padded year-month-day text. validateFields shows a
 * progress dialog, stops at the first empty or invalid field, and otherwise sends the request to
 * the first URL of the about data. The reply closes the dialog and shows either an error or a
 * thank-you that finishes the screen.
 */
package gr.bramenix.simplelodge.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.Utilities.Helper;
import gr.bramenix.simplelodge.Utilities.RetrofitManager;

import java.util.Calendar;

import rx.Observer;

public class BookingActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Check-in parts kept by onDateSet, with the month 1-based. fromYear stays 0 until a check-in
     * is accepted.
     */
    private int fromYear, fromMonth, fromDay;
    private EditText checkFromEditTex, checkToEditText;
    /**
     * Progress dialog shown by validateFields and dismissed on the validation failure and in each
     * observer callback.
     */
    private ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView also runs BaseActivity's drawer setup.
        setContentView(R.layout.activity_booking);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Calendar calendar = Calendar.getInstance();
        // Both dialogs open at today's date and report to onDateSet, and the tag passed to show
        // tells the two apart there.
        final DatePickerDialog datePickerDialogFrom = DatePickerDialog.newInstance(BookingActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
        final DatePickerDialog datePickerDialogTo = DatePickerDialog.newInstance(BookingActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);

        checkFromEditTex = (EditText) findViewById(R.id.checkFromDate);

        checkFromEditTex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialogFrom.setYearRange(1985, 2028);
                datePickerDialogFrom.show(getSupportFragmentManager(), DATEPICKER_TAG_FROM);
            }
        });

        checkToEditText = (EditText) findViewById(R.id.toFromDate);
        checkToEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialogTo.setYearRange(1985, 2028);
                datePickerDialogTo.show(getSupportFragmentManager(), DATEPICKER_TAG_TO);
            }
        });

        Button btn = (Button) findViewById(R.id.submitBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                validateFields();
            }
        });

        // Choices are sent as the selected text, so the open-ended entries go out as "10+" and
        // "4+".
        String[] guestsItems = new String[] {"1","2","3","4","5","6","7","8","9","10","10+" };
        String[] childrenItems = new String[] {"0","1","2","3","4","4+" };
        ArrayAdapter<String> guestsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, guestsItems);
        ArrayAdapter<String> childrenAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, childrenItems);
        guestsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        childrenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner guests = (Spinner)findViewById(R.id.guestNum);
        guests.setAdapter(guestsAdapter);
        Spinner children = (Spinner)findViewById(R.id.childrenNum);
        children.setAdapter(childrenAdapter);
    }

    public static final String DATEPICKER_TAG_FROM = "FROM";
    public static final String DATEPICKER_TAG_TO = "TO";

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth)
    {
        // The picker's month is zero-based. March arrives as 2 and becomes 3 here for display and
        // for fromMonth, and each Calendar.set subtracts 1 again.
        monthOfYear++;
        if (datePickerDialog.getTag().equals(DATEPICKER_TAG_FROM)) {

            // Both calendars carry the current time of day, and checkInDate is made after
            // currentDate. Today is therefore not before it and is accepted; only earlier days get
            // the error.
            Calendar currentDate = Calendar.getInstance();
            Calendar checkInDate = Calendar.getInstance();
            checkInDate.set(Calendar.MONTH, monthOfYear-1);
            checkInDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            checkInDate.set(Calendar.YEAR, year);

            if(checkInDate.before(currentDate))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Error Message");
                builder.setMessage("Check in date must be greater than today.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // User clicked OK button
                    }
                });
// Create the AlertDialog
                builder.show();
            }
            else
            {
                String smonth = String.valueOf(monthOfYear);
                String day = String.valueOf(dayOfMonth);
                // Single digits get a leading zero, so month 3 and day 7 give -03-07. Every date
                // then has the same length, and string order matches date order in the comparison
                // below.
                if(smonth.length() == 1){
                    smonth = "0" + smonth;
                }
                if(day.length() == 1){
                    day = "0" + day;
                }
                checkFromEditTex.setText(String.valueOf(year) + "-" + smonth + "-" + day);
                fromYear = year;
                fromMonth = monthOfYear;
                fromDay = dayOfMonth;
                // A check-out no longer after the new check-in is cleared, so it is picked again.
                if(checkToEditText.getText().toString().compareTo(checkFromEditTex.getText().toString()) <= 0)
                    checkToEditText.setText("");
            }

        }
        else
        {
            // fromYear is still 0 when no check-in has been accepted, so a check-out is refused
            // until one is.
            if(fromYear == 0)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Error Message");
                builder.setMessage("Check out date must be greater than check in date.");
                builder.setPositiveButton("OK", null);
// Create the AlertDialog
                builder.show();
                return;
            }

            // Both calendars keep the current time of day, and checkInDate is made after
            // checkOutDate. A check-out on the check-in day is therefore not after it and is
            // refused.
            Calendar checkOutDate = Calendar.getInstance();
            checkOutDate.set(Calendar.MONTH, monthOfYear-1);
            checkOutDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            checkOutDate.set(Calendar.YEAR, year);


            Calendar checkInDate = Calendar.getInstance();
            checkInDate.set(Calendar.MONTH, fromMonth -1);
            checkInDate.set(Calendar.DAY_OF_MONTH, fromDay);
            checkInDate.set(Calendar.YEAR, fromYear);


            if(checkOutDate.after(checkInDate)) {

                String smonth = String.valueOf(monthOfYear);
                String day = String.valueOf(dayOfMonth);
                if(smonth.length() == 1){
                    smonth = "0" + smonth;
                }
                if(day.length() == 1){
                    day = "0" + day;
                }
                checkToEditText.setText(String.valueOf(year) + "-" + smonth + "-" + day);
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Error Message");
                builder.setMessage("Check out date must be greater than check in date.");
                builder.setPositiveButton("OK", null);
// Create the AlertDialog
                builder.show();
            }
        }

    }

    /**
     * Runs from the submit button.
     */
    public void validateFields(){

        // Shown before the checks, so every outcome below has to dismiss it.
        dialog = new ProgressDialog(BookingActivity.this);
        dialog.setMessage("Please wait");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        View focusView = null;
        boolean cancel = false;

        Spinner guestNum = (Spinner)findViewById(R.id.guestNum);
        Spinner childNum = (Spinner)findViewById(R.id.childrenNum);
        EditText firstName = (EditText) findViewById(R.id.firstNameTxt);
        // Errors from an earlier attempt are cleared before checking again.
        firstName.setError(null);
        EditText lastName = (EditText) findViewById(R.id.LastNameTxt);
        lastName.setError(null);
        EditText email = (EditText) findViewById(R.id.emailTxt);
        email.setError(null);
        EditText phone = (EditText) findViewById(R.id.PhoneTxt);
        phone.setError(null);
        checkFromEditTex.setError(null);
        checkToEditText.setError(null);
        EditText notes = (EditText) findViewById(R.id.Notes);



        // The else-if chain marks only the first failing field, in form order: the names, the
        // email format via Helper.isValidEmail, the phone, then the two dates. Notes are optional.
        if(TextUtils.isEmpty(firstName.getText())){
            firstName.setError("This field is required");
            focusView = firstName;
            cancel = true;
        }
        else if(TextUtils.isEmpty(lastName.getText())){
            lastName.setError("This field is required");
            focusView = lastName;
            cancel = true;
        }
        else if(!Helper.isValidEmail(email.getText().toString())){
            email.setError("Email address is not correct");
            focusView = email;
            cancel = true;
        }
        else if(TextUtils.isEmpty(phone.getText())){
            phone.setError("This field is required");
            focusView = phone;
            cancel = true;
        }
        else if(TextUtils.isEmpty(checkFromEditTex.getText())){
            checkFromEditTex.setError("This field is required");
            focusView = checkFromEditTex;
            cancel = true;
        }
        else if(TextUtils.isEmpty(checkToEditText.getText())){
            checkToEditText.setError("This field is required");
            focusView = checkToEditText;
            cancel = true;
        }

        // On failure the dialog is closed, focus moves to the marked field, and nothing is sent.
        if(cancel) {
            dialog.dismiss();
            focusView.requestFocus();
        }

        else
        {
            Observer<String> bookResponseObserver = new Observer<String>() {
                @Override
                public void onCompleted() {
                    dialog.dismiss();
                }

                @Override
                public void onError(Throwable e) {

                    dialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(BookingActivity.this);
                    builder.setTitle("Error Message");
                    builder.setMessage("Please try again later");
                    builder.setPositiveButton("OK", null);
                    // Create the AlertDialog
                    builder.show();
                }

                @Override
                public void onNext(String response) {
                    dialog.dismiss();

                    // Any reply text containing "error" counts as a failure. Anything else is a
                    // success, and its OK button finishes the activity.
                    if(response.contains("error"))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BookingActivity.this);
                        builder.setTitle("Error Message");
                        builder.setMessage("Please try again later");
                        builder.setPositiveButton("OK", null);
                        // Create the AlertDialog
                        builder.show();
                    }
                    else
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BookingActivity.this);
                        builder.setTitle("Thank you!");
                        builder.setMessage("Your booking request has been submitted.\nWe will contact you shortly in order to confirm your booking.");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                BookingActivity.this.finish();
                            }
                        });
                        // Create the AlertDialog
                        builder.show();
                    }
                }
            };

            // Sends to the first entry of the about data's URL list, with the dates as shown in
            // the fields and the spinner selections as text.
            new RetrofitManager(this.getApplicationContext(), bookResponseObserver).book_now(
                    this.getMainAppObject().getAbout().getUrls().get(0),
                    checkFromEditTex.getText().toString(),
                    checkToEditText.getText().toString(),
                    guestNum.getSelectedItem().toString(),
                    childNum.getSelectedItem().toString(),
                    firstName.getText().toString(),
                    lastName.getText().toString(),
                    email.getText().toString(),
                    phone.getText().toString(),
                    notes.getText().toString());
        }
    }

}
