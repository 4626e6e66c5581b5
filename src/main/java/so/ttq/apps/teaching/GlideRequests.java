/*
 * Subclass of Glide's RequestManager whose methods return the app's GlideRequest and GlideRequests
 * types, so callers chain extended methods without casting. as() builds every typed request
 * directly. The asX, load and download methods call the base versions, which create their builders
 * through the overridden as(), and then narrow the result with a cast. Default options are always
 * stored as GlideOptions, so option chains keep the extended type too.
 */
package so.ttq.apps.teaching;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Glide Extension RequestManager
 *
 * @See com.bumptech.glide.RequestManager
 */
public class GlideRequests extends RequestManager {
	/**
	 * The arguments pass straight to RequestManager, which sets the glide and context fields that
	 * as() reads later.
	 */
	public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	/*===========================================================================*/
	/* Extension APIS                                                            */
	/*===========================================================================*/
	@SuppressWarnings("rawtypes")
	@Override
	@NonNull
	@CheckResult
	public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
		// Every request this manager builds starts here, so each one is a GlideRequest bound to
		// this manager; the casts in the methods below depend on that.
		return new GlideRequest<>(glide, this, resourceClass, context);
	}

	@Override
	@NonNull
	public GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
		// The base method returns this same manager, so the cast only narrows the type for
		// chaining; the given options are merged into the current defaults.
		return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
	}

	@Override
	@NonNull
	public GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
		// Same narrowing cast as above; unlike apply, this replaces the current defaults instead
		// of merging into them.
		return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void setRequestOptions(@NonNull RequestOptions toSet) {
		// Options already of the extended type are stored as given; any other RequestOptions are
		// copied into a new GlideOptions, so the stored defaults always have the extended type.
		if (toSet instanceof GlideOptions) {
			super.setRequestOptions(toSet);
		} else {
			super.setRequestOptions(new GlideOptions().apply(toSet));
		}
	}

	/*===========================================================================*/
	/* Selective APIS                                                            */
	/*===========================================================================*/
	@Override
	@NonNull
	@CheckResult
	public GlideRequest<Bitmap> asBitmap() {
		// A raw cast: the base returns a RequestBuilder<Bitmap>, which as() already created as a
		// GlideRequest.
		return (GlideRequest) super.asBitmap();
	}

	@Override
	@NonNull
	@CheckResult
	public GlideRequest<GifDrawable> asGif() {
		return (GlideRequest) super.asGif();
	}

	@Override
	@NonNull
	@CheckResult
	public GlideRequest<Drawable> asDrawable() {
		return (GlideRequest) super.asDrawable();
	}

	@Override
	@NonNull
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
		// Each load overload calls the base version, which builds a Drawable request through
		// asDrawable and then sets the model, so the cast holds for every model type.
		return (GlideRequest) super.load(bitmap);
	}

	@Override
	@NonNull
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
		return (GlideRequest) super.load(drawable);
	}

	@Override
	@NonNull
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable String string) {
		return (GlideRequest) super.load(string);
	}

	@Override
	@NonNull
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable Uri uri) {
		return (GlideRequest) super.load(uri);
	}

	@Override
	@NonNull
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable File file) {
		return (GlideRequest) super.load(file);
	}

	@Override
	@NonNull
	@CheckResult
	public GlideRequest<Drawable> load(@DrawableRes @RawRes @Nullable Integer resourceId) {
		// The resource id may name a drawable or a raw resource, as the two annotations allow.
		return (GlideRequest) super.load(resourceId);
	}

	@Override
	@CheckResult
	@Deprecated
	public GlideRequest<Drawable> load(@Nullable URL url) {
		// Overrides the deprecated base URL overload so that URL models also get the extended
		// type.
		return (GlideRequest) super.load(url);
	}

	@Override
	@NonNull
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable byte[] model) {
		return (GlideRequest) super.load(model);
	}

	@Override
	@NonNull
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable Object model) {
		// Catch-all overload; when a model's static type matches one of the typed overloads above,
		// the compiler picks that overload instead.
		return (GlideRequest) super.load(model);
	}

	@Override
	@NonNull
	@CheckResult
	public GlideRequest<File> downloadOnly() {
		// Returns a File request for downloading; the cast holds for the same reason as the other
		// methods.
		return (GlideRequest) super.downloadOnly();
	}

	@Override
	@NonNull
	@CheckResult
	public GlideRequest<File> download(@Nullable Object model) {
		// Downloads the given model and yields a File request with the extended type.
		return (GlideRequest) super.download(model);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<File> asFile() {
		// Here the cast names its type argument, unlike the raw casts above.
		return (GlideRequest<File>) super.asFile();
	}
}
