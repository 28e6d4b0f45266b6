/*
 * Bridges a Retrofit-style Client to OkHttp. execute converts the incoming HttpRequest into an
 * OkHttp Request, runs it synchronously through the call factory via Firebase Performance's OkHttp
 * instrumentation, and converts the Response back into an HttpResponse. The static converters do
 * the mapping in both directions: they copy headers one by one and wrap bodies in anonymous
 * adapters that read from or write to the underlying body on demand. The only state is the final
 * call factory.
 */
package app.net;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;

import retrofit.client.Client;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

import http.Header;
import http.HttpRequest;
import http.HttpResponse;

public final class OkHttpClientAdapter implements Client {
    /**
     * Any Call.Factory can supply calls, so an OkHttpClient or a wrapping factory both work; the
     * constructor requires it to be non-null.
     */
    public final Call.Factory callFactory;

    public OkHttpClientAdapter() {
        // Builds a fresh OkHttpClient with default settings.
        this(new OkHttpClient());
    }

    public OkHttpClientAdapter(OkHttpClient client) {
        // The cast selects the Call.Factory constructor, so the non-null check lives in one place.
        this((Call.Factory) client);
    }

    public OkHttpClientAdapter(Call.Factory callFactory) {
        this.callFactory = Objects.requireNonNull(callFactory, "client == null");
    }

    @Override
    public HttpResponse execute(HttpRequest request) throws IOException {
        // Blocks the calling thread for the network round trip, and I/O failures surface as
        // IOException.
        return toResponse(FirebasePerfOkHttpClient.execute(callFactory.newCall(toRequest(request))));
    }

    /**
     * Converts response from OkHttp to retrofit.
     */
    public static HttpResponse toResponse(Response response) {
        // The URL comes from response.request(), which after redirects is the final request rather
        // than the one that was originally built.
        return new HttpResponse(response.request().url().toString(), response.code(), response.message(),
                toHeaderList(response.headers()), toTypedInput(response.body()));
    }

    /**
     * Converts headers from OkHttp to retrofit.
     */
    public static List<Header> toHeaderList(Headers headers) {
        int size = headers.size();
        // The index-based copy keeps both order and repeated names; for example, two Set-Cookie
        // headers become two Header entries.
        final List<Header> headerList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            headerList.add(new Header(headers.name(i), headers.value(i)));
        }
        return headerList;
    }

    /**
     * Converts ResponseBody from OkHttp to retrofit.
     */
    public static TypedInput toTypedInput(final ResponseBody body) {
        // A known length of zero yields no body at all, while an unknown length (-1) still gets a
        // wrapper.
        if (body.contentLength() == 0) {
            return null;
        }

        return new TypedInput() {
            @Override
            public String mimeType() {
                // The content type is read on each call and is null when the response declared
                // none.
                final MediaType type = body.contentType();
                return type == null ? null : type.toString();
            }

            @Override
            public long length() {
                return body.contentLength();
            }

            @Override
            public InputStream in() throws IOException {
                // Returns the live response stream, so reading it consumes the one-shot body, and
                // the caller must close it to release the connection.
                return body.byteStream();
            }
        };
    }

    /**
     * Converts request from retrofit to OkHttp.
     */
    public static Request toRequest(HttpRequest request) {
        // method() receives a null body for bodiless requests such as GET; OkHttp rejects a null
        // body for methods that require one, such as POST.
        final Request.Builder builder = new Request.Builder().url(request.getUrl())
                .method(request.getMethod(), toRequestBody(request.getBody()));

        List<Header> headerList = request.getHeaders();
        for (int i = 0, size = headerList.size(); i < size; i++) {
            final Header untypedHeader = headerList.get(i);
            String value = untypedHeader.getValue();
            // A null header value becomes an empty string because OkHttp's addHeader rejects null
            // values.
            if (value == null) {
                value = "";
            }

            // addHeader, unlike header, keeps duplicate names instead of replacing earlier values.
            builder.addHeader(untypedHeader.getName(), value);
        }

        return builder.build();
    }

    /**
     * Converts request body from retrofit to OkHttp.
     */
    public static RequestBody toRequestBody(final TypedOutput body) {
        if (body == null) {
            return null;
        }

        // MediaType.parse returns null for an unparseable type, in which case the body is sent
        // without a Content-Type.
        final MediaType mediaType = MediaType.parse(body.mimeType());
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                // The length is passed through from the TypedOutput; OkHttp treats -1 as unknown
                // and then streams the body without a Content-Length.
                return body.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // OkHttp may call writeTo again when it retries or follows a redirect, and each
                // call writes the whole body from the TypedOutput.
                body.writeTo(sink.outputStream());
            }
        };
    }
}
