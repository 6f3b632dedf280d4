/*
 * Wraps Facebook SDK calls: a GET of graphPath with one fixed parameter pair, a POST of a message
 * to the same path, and a single-photo share through ShareApi. Each call runs asynchronously and
 * reports only through the supplied callback.
 */
package social.graph;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import crypto.StringDecryptor;

public class GraphHelper {
    private static String graphPath = "";

    static {
        // Set once at class load and shared by both the GET and the POST request.
        graphPath = StringDecryptor.decrypt(new byte[]{}, "");
    }

    public static void fetchProfile(GraphRequest.Callback callback) {
        Bundle params = new Bundle();
        params.putString(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, ""));
        new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath, params, HttpMethod.GET, callback).executeAsync();
    }

    public static void postMessage(String message, GraphRequest.Callback callback) {
        Bundle params = new Bundle();
        params.putString(StringDecryptor.decrypt(new byte[]{}, ""), message);
        new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath, params, HttpMethod.POST, callback).executeAsync();
    }

    public static void sharePhoto(Uri photo, FacebookCallback<Sharer.Result> callback) {
        // The Uri is passed as the image URL, and the shared content holds only this one photo.
        SharePhoto openPhoto = new SharePhoto.Builder().setImageUrl(photo).build();
        ShareApi.share(new SharePhotoContent.Builder().addPhoto(openPhoto).build(), callback);
    }
}
