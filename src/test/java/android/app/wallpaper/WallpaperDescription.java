// Stand-in for a class of later SDKs that Robolectric's ShadowWallpaperManager names in a method
// signature: the SDK 35 jar lacks it, and without it WallpaperManager cannot be loaded on the host.
package android.app.wallpaper;

/**
 * No members are needed; only the class name has to resolve.
 */
public final class WallpaperDescription {
}
