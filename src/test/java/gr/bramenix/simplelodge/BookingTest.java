/*
 * Drives BookingActivity under Robolectric against the shared Lodge.SERVER. Its requests() lists
 * the names of the scripts asked for, and bookings() lists the accepted booking forms as maps.
 * Each test restarts the app on the "lodge" content and builds a fresh form. pick opens the real
 * picker but hands the chosen day straight to the activity's onDateSet, so the date checks run as
 * they would after a real pick. Counts are taken before submitting, so traffic from earlier tests
 * on the shared server doesn't matter.
 */
package gr.bramenix.simplelodge;

import static gr.bramenix.simplelodge.Lodge.SERVER;
import static gr.bramenix.simplelodge.Lodge.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import gr.bramenix.simplelodge.Activities.BookingActivity;

import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;

import lodgeserver.LodgeServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 14: the booking form, its checks, and the request sent to the lodge's site.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    private BookingActivity booking;

    @Before
    public void openTheForm() {
        Lodge.startApp("lodge");
        booking = Robolectric.buildActivity(BookingActivity.class).setup().get();
    }

    /** Taps a date field and picks the day that is this many days from today in its picker. */
    private void pick(int fieldId, String pickerTag, int daysFromToday) {
        // The click shows the picker as a fragment under pickerTag; the wait covers the fragment
        // being added after the click returns.
        booking.findViewById(fieldId).performClick();
        waitFor("the date picker", () -> booking.getSupportFragmentManager().findFragmentByTag(pickerTag) != null);
        DatePickerDialog picker = (DatePickerDialog) booking.getSupportFragmentManager().findFragmentByTag(pickerTag);
        // The day is today plus daysFromToday: -1 is yesterday, and Calendar rolls over months and
        // years.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        // The month is passed as Calendar gives it, counted from 0.
        booking.onDateSet(picker, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Waiting for the picker to go keeps the next pick on the same field from finding this
        // closed one.
        picker.dismiss();
        waitFor("the date picker to close", () -> booking.getSupportFragmentManager().findFragmentByTag(pickerTag) == null);
    }

    private EditText field(int id) {
        return (EditText) booking.findViewById(id);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void fill(String name, String lastName, String email, String phone) {
        field(R.id.firstNameTxt).setText(name);
        field(R.id.LastNameTxt).setText(lastName);
        field(R.id.emailTxt).setText(email);
        field(R.id.PhoneTxt).setText(phone);
    }

    private int bookingRequests() {
        // Only requests named exactly "booking.php" are counted, so other requests are ignored.
        return (int) SERVER.requests().stream().filter("booking.php"::equals).count();
    }

    @Test
    public void aCheckInBeforeTodayAndACheckOutNotAfterItAreRefused() {
        pick(R.id.checkFromDate, BookingActivity.DATEPICKER_TAG_FROM, -1);
        assertEquals("Check in date must be greater than today.", message(ShadowDialog.getLatestDialog()));
        assertEquals("", field(R.id.checkFromDate).getText().toString());

        pick(R.id.checkFromDate, BookingActivity.DATEPICKER_TAG_FROM, 3);
        pick(R.id.toFromDate, BookingActivity.DATEPICKER_TAG_TO, 3);
        // A check-out on the check-in day is refused too: it must be strictly later.
        assertEquals("Check out date must be greater than check in date.", message(ShadowDialog.getLatestDialog()));
        assertEquals("", field(R.id.toFromDate).getText().toString());

        pick(R.id.toFromDate, BookingActivity.DATEPICKER_TAG_TO, 5);
        assertTrue(field(R.id.toFromDate).getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));

        // a check-in moved past the check-out drops the check-out
        pick(R.id.checkFromDate, BookingActivity.DATEPICKER_TAG_FROM, 7);
        assertEquals("", field(R.id.toFromDate).getText().toString());
    }

    @Test
    public void eachMissingOrBadFieldGetsItsErrorAndNothingIsSent() {
        int sent = bookingRequests();
        // Each row breaks exactly one field. The fifth column names the field that should show the
        // error and serves as the assertion message.
        String[][] forms = {
                {"", "Papadaki", "maria@example.com", "6971234567", "firstNameTxt"},
                {"Maria", "", "maria@example.com", "6971234567", "LastNameTxt"},
                {"Maria", "Papadaki", "maria@", "6971234567", "emailTxt"},
                {"Maria", "Papadaki", "maria@example.com", "", "PhoneTxt"}};
        // The ids follow the same order as the rows, so ids[i] is the field that row i breaks.
        int[] ids = {R.id.firstNameTxt, R.id.LastNameTxt, R.id.emailTxt, R.id.PhoneTxt};
        for (int i = 0; i < forms.length; i++) {
            fill(forms[i][0], forms[i][1], forms[i][2], forms[i][3]);
            booking.findViewById(R.id.submitBtn).performClick();
            for (int id : ids) {
                // Only the broken field may have an error. The other three must have none, so an
                // error left over from an earlier row would fail this check.
                assertEquals(forms[i][4], id == ids[i], field(id).getError() != null);
            }
        }
        // the dates are required too
        fill("Maria", "Papadaki", "maria@example.com", "6971234567");
        booking.findViewById(R.id.submitBtn).performClick();
        // With every text field valid, the empty check-in is flagged; once a check-in is picked,
        // the empty check-out is flagged.
        assertNotNull(field(R.id.checkFromDate).getError());
        pick(R.id.checkFromDate, BookingActivity.DATEPICKER_TAG_FROM, 3);
        booking.findViewById(R.id.submitBtn).performClick();
        assertNotNull(field(R.id.toFromDate).getError());
        // A half-second pause, so that a request sent in the background would have arrived and
        // been counted.
        long settled = System.currentTimeMillis() + 500;
        waitFor("any request to arrive", () -> System.currentTimeMillis() > settled);
        assertEquals(sent, bookingRequests());
    }

    @Test
    public void aFilledFormReachesTheLodgeAndTheThankYouClosesTheScreen() {
        pick(R.id.checkFromDate, BookingActivity.DATEPICKER_TAG_FROM, 10);
        pick(R.id.toFromDate, BookingActivity.DATEPICKER_TAG_TO, 14);
        ((Spinner) booking.findViewById(R.id.guestNum)).setSelection(2);
        fill("Maria", "Papadaki", "maria@example.com", "6971234567");
        field(R.id.Notes).setText("Late arrival");
        // Bookings made by earlier tests come before this index, so get(accepted) below is this
        // form's booking.
        int accepted = SERVER.bookings().size();
        booking.findViewById(R.id.submitBtn).performClick();

        // The request and the dialog arrive in the background, hence the wait instead of an
        // immediate check.
        waitFor("the thank-you", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && message(ShadowDialog.getLatestDialog()).startsWith("Your booking request has been submitted."));
        Map<String, String> request = SERVER.bookings().get(accepted);
        assertEquals(field(R.id.checkFromDate).getText().toString(), request.get("check_in"));
        assertEquals(field(R.id.toFromDate).getText().toString(), request.get("check_out"));
        assertEquals("3", request.get("guest"));
        // The children count was left untouched and goes out as "0".
        assertEquals("0", request.get("child"));
        assertEquals("Papadaki", request.get("last_name"));
        assertEquals("Late arrival", request.get("notes"));

        // The screen stays open until the thank-you's positive button is tapped.
        assertFalse(booking.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the screen to close", booking::isFinishing);
    }

    @Test
    public void aRefusalFromTheLodgeShowsTheErrorDialog() {
        // a phone of spaces passes the form's own checks, the lodge's site refuses it
        pick(R.id.checkFromDate, BookingActivity.DATEPICKER_TAG_FROM, 10);
        pick(R.id.toFromDate, BookingActivity.DATEPICKER_TAG_TO, 14);
        fill("Maria", "Papadaki", "maria@example.com", "  ");
        int accepted = SERVER.bookings().size();
        booking.findViewById(R.id.submitBtn).performClick();
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && message(ShadowDialog.getLatestDialog()).equals("Please try again later"));
        // The server stored nothing, and the screen neither closes nor marks a field, so the form
        // can be sent again.
        assertEquals(accepted, SERVER.bookings().size());
        assertFalse(booking.isFinishing());
        assertNull(field(R.id.firstNameTxt).getError());
    }

    @Test
    public void afterABookingAtTheLodgesOwnSiteTheContentStillComesFromTheContentServer() throws Exception {
        // the lodge's own site, apart from the content server
        LodgeServer site = LodgeServer.start(0, "lodge", Files.createTempDirectory("lodge-site"));
        try {
            // Pointing the first of the lodge's URLs at that site sends the booking there.
            booking.getMainAppObject().getAbout().getUrls().set(0, site.baseUrl());
            pick(R.id.checkFromDate, BookingActivity.DATEPICKER_TAG_FROM, 10);
            pick(R.id.toFromDate, BookingActivity.DATEPICKER_TAG_TO, 12);
            fill("Maria", "Papadaki", "maria@example.com", "6971234567");
            booking.findViewById(R.id.submitBtn).performClick();
            waitFor("the booking at the lodge's site", () -> site.bookings().size() == 1);

            // Requests from this point on are the ones the restart makes.
            int asked = SERVER.requests().size();
            Lodge.startApp("lodge");
            // The restart still asks SERVER for data.php, so the URL used for booking did not
            // become the content's source.
            assertTrue(SERVER.requests().subList(asked, SERVER.requests().size()).contains("data.php"));
        } finally {
            // The site is stopped even when a check fails, so the extra server doesn't outlive the
            // test.
            site.stop();
        }
    }
}
