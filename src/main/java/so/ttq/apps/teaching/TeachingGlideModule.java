package so.ttq.apps.teaching;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 应用的 Glide 模块，由它生成 GlideApp、GlideRequest 与 GlideOptions
 */
@GlideModule
public final class TeachingGlideModule extends AppGlideModule {
}
