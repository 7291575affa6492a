/*
 * Wraps the app's REST calls, returning results either through a Handler or through an RxJava
 * Observer. Each constructor sets only one of the two, leaving the other null. The languages,
 * data, articles and login methods therefore need the Handler constructor, while the push, photo
 * and booking methods need the Observer constructor. Every Handler callback sends exactly one
 * Message; on an HTTP error or a network failure that Message carries no obj and no data. getData
 * also stores its result in the shared Statics.mainAppObject.
 */
package gr.bramenix.simplelodge.Utilities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.JsonElement;

import gr.bramenix.simplelodge.API_Interfaces.RestClient;
import gr.bramenix.simplelodge.Models.LanguagesResponse;
import gr.bramenix.simplelodge.Objects.ArticlesResponseObject;
import gr.bramenix.simplelodge.Objects.MainAppObject;
import gr.bramenix.simplelodge.Objects.PushObj;
import gr.bramenix.simplelodge.Objects.UserLoginResponseObject;
import gr.bramenix.simplelodge.Objects.UserObject;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.Statics;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RetrofitManager {
    private Context context;
    private Handler handler;
    /**
     * Set only by the Observer constructor, and every Rx-based call started from this instance
     * delivers its results to it.
     */
    private Observer observer;

    public RetrofitManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public RetrofitManager(Context context, Observer observer) {
        this.context = context;
        this.observer = observer;
    }

    /**
     * Reads the pageID string resource and sends it with each request as the key or page
     * identifier.
     */
    private String getAPI_KEY() {
        return context.getResources().getString(R.string.pageID);
    }

    /**
     * Reads the language ID from the LangID preference; getData, getArticles and loginUser send it
     * unchanged.
     */
    private String getLang() {
        return Helper.getValueFromPrefs("LangID");
    }

    /**
     * On success the list from the response body goes out as msg.obj; on an HTTP error or a
     * network failure obj stays null.
     */
    public void getLanguages() {
        RestClient.API_Interface service = RestClient.getClient();
        Call<LanguagesResponse> call = service.call_getLanguages(getAPI_KEY(), "1");
        System.out.println("Languages GET");
        call.enqueue(new Callback<LanguagesResponse>() {
            @Override
            public void onResponse(Call<LanguagesResponse> call, Response<LanguagesResponse> response) {
                // Created before the branch so that both the success path and the error path send
                // exactly one message.
                final Message msg = new Message();

                if (response.isSuccessful()) {
                    final LanguagesResponse result = response.body();
                    msg.obj = result.getLanguages();
                    handler.sendMessage(msg);
                } else {
                    try {
                        // Reading the error body consumes it; an IOException here is only printed,
                        // and the handler is still notified below.
                        System.out.println("Languages ERROR: " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call<LanguagesResponse> call, Throwable t) {
                System.out.println("Languages FAILURE: " + t.toString());
                handler.sendMessage(new Message());
            }
        });
    }


    /**
     * On success the handler gets a Bundle holding the MainAppObject under BND_MAIN_DATA, with
     * IS_APP_ACTIVE_FLAG set to true. On failure the Message has an empty Bundle, so
     * Bundle.getBoolean for the flag returns its default of false.
     */
    public void getData() {
        String langID = getLang();
        // Creates a WebView and reads its user agent; the value is not used
        new WebView(context).getSettings().getUserAgentString();
        RestClient.API_Interface service = RestClient.getClient();
        Call<MainAppObject> call = service.call_getData(getAPI_KEY(), langID, "1");
        System.out.println("Data GET: " + getAPI_KEY() + " LangID:" + langID);
        call.enqueue(new Callback<MainAppObject>() {
            @Override
            public void onResponse(Call<MainAppObject> call, Response<MainAppObject> response) {
                Message msg = new Message();

                if (response.isSuccessful()) {
                    MainAppObject mainAppObject = response.body();
                    Bundle bnd = new Bundle();
                    bnd.putSerializable("BND_MAIN_DATA", mainAppObject);
                    // Cached globally so the data can be read without the Message; it is written
                    // only on success, so a failed refresh keeps the previous value.
                    Statics.mainAppObject = mainAppObject;
                    bnd.putBoolean("IS_APP_ACTIVE_FLAG", true);
                    msg.setData(bnd);
                    handler.sendMessage(msg);
                } else {
                    try {
                        System.out.println("Data ERROR: " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call<MainAppObject> call, Throwable t) {
                System.out.println("Data FAILURE: " + t.toString());
                handler.sendMessage(new Message());
            }
        });
    }

    /**
     * The categories, limit and offset are forwarded to the service exactly as given; the whole
     * response object becomes msg.obj.
     */
    public void getArticles(List<String> categories, int limit, int offset) {
        String lang = getLang();
        System.out.println("Articles GET: " + getAPI_KEY() + " | Categories: " + categories + " | Lang: " + lang + " | Limit: " + limit + " | Offset: " + offset);
        RestClient.API_Interface service = RestClient.getClient();
        Call<ArticlesResponseObject> call = service.call_getArticles(getAPI_KEY(), lang, categories,limit, offset);
        call.enqueue(new Callback<ArticlesResponseObject>() {
            @Override
            public void onResponse(Call<ArticlesResponseObject> call, Response<ArticlesResponseObject> response) {
                Message msg = new Message();

                if (response.isSuccessful()) {
                    msg.obj = response.body();
                    handler.sendMessage(msg);
                } else {
                    try {
                        System.out.println("Data ERROR: " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call<ArticlesResponseObject> call, Throwable t) {
                System.out.println("Articles FAILURE: " + t.toString());
                handler.sendMessage(new Message());
            }
        });
    }

    public void loginUser(String email, String password) {
        String lang = getLang();
        // The password itself is masked in this log line, while the email is printed in full.
        System.out.println("Login User: " + getAPI_KEY() + " | Email: " + email + " | Password: ***" + " | Lang: " + lang );
        RestClient.API_Interface service = RestClient.getClient();
        Call<UserLoginResponseObject> call = service.call_userLogin(getAPI_KEY(), lang, email,password);
        call.enqueue(new Callback<UserLoginResponseObject>() {
            @Override
            public void onResponse(Call<UserLoginResponseObject> call, Response<UserLoginResponseObject> response) {
                Message msg = new Message();

                if (response.isSuccessful()) {
                    UserLoginResponseObject resp = response.body();
                    UserObject usr = resp.getUser();
                    // The UserObject singleton is filled only when the response carries a user.
                    // The server's code is sent either way, so an HTTP-successful response with no
                    // user still delivers its code.
                    if (usr != null) {
                        UserObject.getInstance().loginFromData(usr);
                    }
                    msg.obj = resp.getCode();
                    handler.sendMessage(msg);
                } else {
                    try {
                        System.out.println("Data ERROR: " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call<UserLoginResponseObject> call, Throwable t) {
                System.out.println("Data FAILURE: " + t.toString());
                handler.sendMessage(new Message());
            }
        });
    }

    /**
     * Runs the request on a new thread and calls onNext, onError and onCompleted on the Android
     * main thread. Because the Observable is raw, nothing checks that the observer accepts this
     * element type.
     */
    private void subscribeObservable(Observable call) {
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Only the device token and the pageID resource vary; command, device type, OS, production
     * flag and json are fixed strings.
     */
    public void registerForPush(String deviceToken) {
        RestClient.API_Interface service = RestClient.getClientRx();
        String deviceOS = "1";
        String command = "join";
        String deviceType = "1";
        String forProduction = "1";
        String pageId = getAPI_KEY();
        String json = "1";
        Observable<PushObj> call = service.register_push_notifications(command, deviceType, forProduction, deviceToken, pageId, json, deviceOS);
        subscribeObservable(call);
    }

    public void uploadPhoto(String title, String albumID, String command, Uri FileUri) {
        RestClient.API_Interface service = RestClient.getClientRx();
        // Needs a Uri whose getPath() names a readable file on disk; the body is labelled
        // image/jpeg whatever the file holds.
        File file = new File(FileUri.getPath());
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        Observable<JsonElement> upload_photo = service.upload_photo(title, albumID, command, requestBody);
        subscribeObservable(upload_photo);
    }


    public void book_now(String URL, String check_in, String check_out, String guest, String child, String name, String last_name, String email, String phone_number, String notes) {
        if(!URL.startsWith("www.") && !URL.startsWith("http://") && !URL.startsWith("https://"))
            URL = "www." + URL;
        if(!URL.startsWith("http://") && !URL.startsWith("https://"))
            URL = "http://" + URL;

        Log.v("BOOKING","check_in:"+check_in);
        Log.v("BOOKING","check_out:"+check_out);
        Log.v("BOOKING","guest:"+guest);
        Log.v("BOOKING","child:"+child);
        Log.v("BOOKING","name:"+name);
        Log.v("BOOKING","last_name:"+last_name);
        Log.v("BOOKING","email:"+email);
        Log.v("BOOKING","phone_number:"+phone_number);
        Log.v("BOOKING","notes:"+notes);


        // A client is built from the normalised URL on every call, so each booking can go to a
        // different host.
        RestClient.API_Interface service = RestClient.getClientRxBooking(URL);
        Observable<String> book_now = service.book(check_in,check_out,guest,child,name,last_name,email,phone_number,notes);
        subscribeObservable(book_now);
    }
}
