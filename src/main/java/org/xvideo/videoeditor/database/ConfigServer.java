/*
 * Builds server addresses from the current base. isConnRelUrl picks SERVER_URL or TEST_SERVER_URL
 * on every call, so a change takes effect at once, and paths such as "/upload" are appended to
 * that base.
 */
package org.xvideo.videoeditor.database;

/** Server addresses; plain fields so they can be pointed elsewhere. */
public class ConfigServer {

    /** true: the release server, false: the test server. */
    public static boolean isConnRelUrl = true;
    public static String SERVER_URL = "https://klips.example.com";
    public static String TEST_SERVER_URL = "https://test.klips.example.com";

    public static String getServerUrl() {
        return isConnRelUrl ? SERVER_URL : TEST_SERVER_URL;
    }

    /** Where crash logs are posted. */
    public static String getUploadUrl() {
        return getServerUrl() + "/upload";
    }

    /** The folder of the editing-skill lesson GIFs. */
    public static String getEditGifUrl() {
        return getServerUrl() + "/gif/";
    }
}
