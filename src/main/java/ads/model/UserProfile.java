/*
 * Immutable profile record that holds a picture as both an Android Uri and a URL string, plus a
 * name, id, email and locale, all stored as given with no validation.
 */
package ads.model;

import android.net.Uri;

public class UserProfile {
    private final Uri pictureUri;
    private final String pictureUrl;
    private final String name;
    private final String id;
    private final String emailAddress;
    private final String locale;

    /**
     * The email parameter is stored in emailAddress and read back through getEmail. The two
     * picture fields are independent, so either may be null without affecting the other.
     */
    public UserProfile(Uri pictureUri, String pictureUrl, String name, String id, String email, String locale) {
        this.pictureUri = pictureUri;
        this.pictureUrl = pictureUrl;
        this.name = name;
        this.id = id;
        this.emailAddress = email;
        this.locale = locale;
    }

    public Uri getPictureUri() {
        return this.pictureUri;
    }

    public String getPictureUrl() {
        return this.pictureUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getId() {
        return this.id;
    }

    public String getEmail() {
        return this.emailAddress;
    }

    public String getLocale() {
        return this.locale;
    }
}
