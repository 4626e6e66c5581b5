/*
 * Builds and caches the one OkHttpClient and Retrofit instance that every network interface in the
 * app goes through. Each response passes through an interceptor that logs the request and the full
 * body, then peeks at the body's return code; an invalid-token code raises a global,
 * non-cancelable dialog. The response is still handed on unchanged. TLS uses the platform's
 * default trust manager and hostname verifier. Callers obtain interface proxies through get.
 */
package so.ttq.apps.teaching.apis.net;

import cn.talnelor.android.kits.L;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import so.ttq.apps.teaching.AppWeb;
import so.ttq.apps.teaching.TeachingApp;
import so.ttq.apps.teaching.TempJsonParser;
import so.ttq.apps.teaching.apis.net.results.BaseNetResult;
import so.ttq.apps.teaching.ui.atys.global.GlobalDlgService;
import so.ttq.apps.teaching.ui.atys.global.GlobalDlgTask;
import so.ttq.apps.teaching.ui.atys.global.GlobalDlgTheme;
import so.ttq.apps.teaching.ui.atys.global.impl.InValidTokenDlg;

public class NetApis {
    static final String HTTP_TAG = "OkHttp";
    private static OkHttpClient client;
    private static Retrofit retrofit;
    /**
     * Used only inside the interceptor to read the return code; Retrofit itself converts bodies
     * with TempJsonParser.INSTANCE.
     */
    private static Gson gson = new GsonBuilder().create();

    public static OkHttpClient getClient() {
        // Created on first use and reused afterwards, so every Retrofit proxy shares one
        // connection pool.
        if (client == null) {
            client = newOkHttpClient();
        }
        return client;
    }

    /**
     * Every interface targets ".", so all calls hit the base URL and the "method" value picks the
     * operation. The system property teaching.baseUrl points the app at another server.
     */
    public static <T> T get(Class<T> clazz) {
        // Built once, so the base URL property is read only on the first call; changing it later
        // has no effect.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(getClient())
                    .baseUrl(System.getProperty("teaching.baseUrl", "https://www.teaching.example/v1/"))
                    .addConverterFactory(GsonConverterFactory.create(TempJsonParser.INSTANCE))
                    .build();
        }
        // Each call returns a new proxy, but all of them share the cached Retrofit and client.
        return retrofit.create(clazz);
    }

    static OkHttpClient newOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        L.d(HTTP_TAG, "url:" + request.url());
                        L.d(HTTP_TAG, "method:" + request.method());
                        // Logs the body object's toString, not its encoded content.
                        L.d(HTTP_TAG, "request-body:" + request.body());

                        long t1 = System.nanoTime();
                        Response response;
                        try {
                            response = chain.proceed(request);
                        } catch (Exception e) {
                            throw e;
                        }
                        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - t1);
                        L.d(HTTP_TAG, "耗时:" + tookMs + "ms");
                        L.d(HTTP_TAG, "headers==========");
                        L.d(HTTP_TAG, response.headers().toString());
                        BufferedSource source = response.body().source();
                        // Forces the whole response body into the source's buffer so it can be
                        // logged and parsed here.
                        source.request(Long.MAX_VALUE); // Buffer the entire body.
                        Buffer buffer = source.buffer();
                        // Reading a clone leaves the original buffer unconsumed, so Retrofit's
                        // converter further down still sees the full body.
                        String bufferString = buffer.clone().readString(Charset.forName("UTF-8"));
                        L.d(HTTP_TAG, "response:" + bufferString);

                        try {
                            // Parses only the common envelope fields; the typed payload is decoded
                            // later by Retrofit.
                            BaseNetResult baseNetResult = gson.fromJson(bufferString, BaseNetResult.class);
                            // -1005: the access token is no longer valid
                            if (AppWeb.RetCode.INVALID_TOKEN == baseNetResult.retCode) {
                                InValidTokenDlg.Args args = new InValidTokenDlg.Args();
                                args.contentStr = baseNetResult.msg;
                                // The task carries its tag, and the dialog's message is passed as
                                // JSON arguments taken from the server's msg.
                                GlobalDlgTask task = new GlobalDlgTask(GlobalDlgTask.TAG_IN_VALID_TOKEN, 1);
                                task.style.theme = GlobalDlgTheme.INVALID_TOKEN;
                                task.style.isCancelable = false;
                                task.argsJson = args.toJson();
                                GlobalDlgService.show(TeachingApp.getInstance(), task);
                            }
                        } catch (Exception e) {
                            // A body that is not JSON, or that parses to null, ends here; the
                            // response is still returned.
                            e.printStackTrace();
                        }
                        return response;
                    }
                });
        // OkHttp needs the same trust manager that the socket factory was initialised with, so
        // both come from getX509TrustManager.
        builder.sslSocketFactory(getSSLSocketFactory(), getX509TrustManager());
        builder.hostnameVerifier(getHostnameVerifier());
        return builder.build();
    }

    private static X509TrustManager x509TrustManager;
    /**
     * Builds a new SSLContext on each call, backed by the cached default trust manager. Any setup
     * failure is rethrown unchecked.
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{getX509TrustManager()}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static X509TrustManager getX509TrustManager() {
        // Looks up the default trust managers once and caches the first X509TrustManager found. It
        // throws IllegalStateException when the platform offers none.
        if (x509TrustManager == null){
            // Use the platform's default trust store
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        x509TrustManager = (X509TrustManager) trustManager;
                        break;
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (x509TrustManager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
        }
        return x509TrustManager;
    }

    public static HostnameVerifier getHostnameVerifier(){
        // The platform default verifier checks that the certificate matches the host name.
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
