package gr.bramenix.simplelodge.API_Interfaces;

import com.google.gson.JsonElement;

import gr.bramenix.simplelodge.Models.LanguagesResponse;
import gr.bramenix.simplelodge.Objects.ArticlesResponseObject;
import gr.bramenix.simplelodge.Objects.MainAppObject;
import gr.bramenix.simplelodge.Objects.PushObj;
import gr.bramenix.simplelodge.Objects.UserLoginResponseObject;
import gr.bramenix.simplelodge.Statics;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Builds Retrofit clients for API_Interface. getClientRx and getClient share one static field, both
 * on baseUrl; the booking client, on the lodge's own address, is never kept there.
 */
public class RestClient {

    /**
     * Chosen once, when the class loads. Retrofit requires a base URL with a path to end in "/",
     * or relative paths like "data.php" would replace the last segment. The JVM property
     * simplelodge.baseUrl, when set, points it at another server.
     */
    private static String baseUrl = System.getProperty("simplelodge.baseUrl", Statics.is_TheNewCrete() ?
            "https://www.lodge-host.example/new/exports/TheNewCrete/" :
            "https://www.lodge-host.example/new/exports/SimpleLodge/");

    private static API_Interface api_interface;

    /**
     * Builds a new client on every call and caches it in api_interface. The RxJava adapter is what
     * lets the Observable-returning methods (push registration, photo upload) be called. Scalars
     * comes before Gson so the upload's String parts go as plain text, not as quoted JSON strings.
     */
    public static API_Interface getClientRx(){

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request line and the response status, time and size. Headers and
        // form bodies, including the login password, are not logged.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api_interface = retrofit.create(API_Interface.class);

        return api_interface;
    }

    /**
     * URL must end with "/". Scalars is registered before Gson on purpose. Retrofit uses the first
     * converter that accepts a type, so book() gets the raw response text as its String instead of
     * having Gson parse it as JSON. The client is not cached, so getClient stays on baseUrl.
     */
    public static API_Interface getClientRxBooking(String URL) {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(API_Interface.class);
    }

    /**
     * Reuses the cached instance when one exists, and that instance may be one built by
     * getClientRx. A client built here has no RxJava adapter, so only the Call-returning methods
     * work through it.
     */
    public static API_Interface getClient() {

        if (api_interface == null) {

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            api_interface = retrofit.create(API_Interface.class);
        }

        return api_interface;
    }

    /**
     * In call_getArticles, a categories list becomes one repeated "categories=" query parameter
     * per element. The upload_photo part name carries the filename into the part's
     * Content-Disposition header, so the server receives the image as a file named
     * uploadedFile.jpg.
     */
    public interface API_Interface {

        // Push notifications register
        @FormUrlEncoded
        @POST("pushAPI.php")
        Observable<PushObj> register_push_notifications(@Field("command") String command,
                                                        @Field("deviceType") String deviceType,
                                                        @Field("forProduction") String forProduction,
                                                        @Field("deviceToken") String deviceToken,
                                                        @Field("pageID") String pageID,
                                                        @Field("json") String jsonPushPage,
                                                        @Field("deviceOS") String device_OS);

        // Booking!
        @FormUrlEncoded
        @POST("booking.php")
        Observable<String> book(@Field("check_in") String check_in,
                                @Field("check_out") String check_out,
                                @Field("guest") String guest,
                                @Field("child") String child,
                                @Field("name") String name,
                                @Field("last_name") String last_name,
                                @Field("email") String email,
                                @Field("phone_number") String phone_number,
                                @Field("notes") String notes);

        // Get languages for SimpleLodge
        @FormUrlEncoded
        @POST("languages.php")
        Call<LanguagesResponse> call_getLanguages(@Field("pageID") String pageID,
                                                  @Field("json") String jsonMobileLanguages);

        // Get data for the pages
        @FormUrlEncoded
        @POST("data.php")
        Call<MainAppObject> call_getData(@Field("pageID") String pageID,
                                         @Field("langID") String langID,
                                         @Field("json") String jsonMobilePages);

        // Get articles
        @GET("api/articles/mobile_app_articles")
        Call<ArticlesResponseObject> call_getArticles(@Query("api_key") String apiKey,
                                                      @Query("lang") String language,
                                                      @Query("categories") List<String> categories,
                                                      @Query("limit") int limit,
                                                      @Query("offset") int offset);

        // Login user
        @FormUrlEncoded
        @POST("api/auth/mobile_application_login")
        Call<UserLoginResponseObject> call_userLogin(@Field("api_key") String apiKey,
                                                     @Field("lang") String lang,
                                                     @Field("email") String email,
                                                     @Field("password") String password);

        // Upload photo
        @Multipart
        @POST("uploadPhoto.php")
        Observable<JsonElement> upload_photo(@Part("title") String title,
                                             @Part("albumID") String albumID,
                                             @Part("command") String command,
                                             @Part("file\"; filename=\"uploadedFile.jpg\" ") RequestBody image);

    }

}
