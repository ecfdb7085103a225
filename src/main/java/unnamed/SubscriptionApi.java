package unnamed;

import com.bradebex.vcesimulator.account.BradebexAccountActionResult;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import rx.Observable;

/**
 * The account server's HTTP API (Retrofit 1). Every request carries the device id and a
 * RequestSigner signature over the values it sends, in the order they are listed here.
 */
public interface SubscriptionApi {

    @FormUrlEncoded
    @POST("/account/register")
    Observable<AccountActionResponse> register(@Field("email") String email,
                                               @Field("password") String password,
                                               @Field("deviceId") String deviceId,
                                               @Field("signature") String signature);

    @FormUrlEncoded
    @POST("/account/login")
    Observable<LoginResponse> login(@Field("email") String email,
                                    @Field("password") String password,
                                    @Field("deviceId") String deviceId,
                                    @Field("signature") String signature);

    /**
     * The server mails a new password to a registered address.
     */
    @FormUrlEncoded
    @POST("/account/restore-password")
    Observable<BradebexAccountActionResult> restorePassword(@Field("email") String email,
                                                            @Field("deviceId") String deviceId,
                                                            @Field("signature") String signature);

    @FormUrlEncoded
    @POST("/subscriptions/check")
    Observable<SubscriptionsResponse> checkSubscriptions(@Field("userId") int userId,
                                                         @Field("userKey") String userKey,
                                                         @Field("deviceId") String deviceId,
                                                         @Field("signature") String signature);

    /**
     * Binds a store purchase (its product id and token) to the account and has the server verify
     * it.
     */
    @FormUrlEncoded
    @POST("/subscriptions/purchase")
    Observable<PurchaseInfo> bindPurchase(@Field("userId") int userId,
                                          @Field("userKey") String userKey,
                                          @Field("deviceId") String deviceId,
                                          @Field("productId") String productId,
                                          @Field("purchaseToken") String purchaseToken,
                                          @Field("signature") String signature);

    @FormUrlEncoded
    @POST("/feedback")
    Observable<BradebexAccountActionResult> sendFeedback(@Field("email") String email,
                                                         @Field("message") String message,
                                                         @Field("deviceId") String deviceId,
                                                         @Field("signature") String signature);

    /**
     * The exam file a private exam key stands for: its name, size and download URL; no download
     * URL for a key the server does not know.
     */
    @GET("/exam-keys/{key}")
    Observable<ExamFiles.ExamFileInfo> getExamFileByPrivateKey(@Path("key") String privateKey);
}
