package com.zalveno.fast.gofast.util;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResource;
import com.bumptech.glide.util.ByteArrayPool;

import java.io.IOException;
import java.io.InputStream;

public class c implements ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper> {
   private static final c.b a_4 = new c.b();
   private static final c.a b = new c.a();
   private final ResourceDecoder<ImageVideoWrapper, Bitmap> c;
   private final ResourceDecoder<InputStream, GifDrawable> d;
   private final BitmapPool e;
   private final c.b f;
   private final c.a g;
   private String h;

   public c(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder, ResourceDecoder<InputStream, GifDrawable> gifDecoder, BitmapPool bitmapPool) {
      this(bitmapDecoder, gifDecoder, bitmapPool, a_4, b);
   }

   c(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder, ResourceDecoder<InputStream, GifDrawable> gifDecoder, BitmapPool bitmapPool, c.b headerParser, c.a streamFactory) {
      this.c = bitmapDecoder;
      this.d = gifDecoder;
      this.e = bitmapPool;
      this.f = headerParser;
      this.g = streamFactory;
   }

   @Override public Resource<GifBitmapWrapper> decode(ImageVideoWrapper source, int width, int height) throws IOException {
      GifBitmapWrapper wrapped = null;
      ByteArrayPool byteArrayPool = ByteArrayPool.get();
      byte[] tempBytes = byteArrayPool.getBytes();

      try {
         wrapped = this.a(source, width, height, tempBytes);
      } finally {
         byteArrayPool.releaseBytes(tempBytes);
      }

      return wrapped != null ? new GifBitmapWrapperResource(wrapped) : null;
   }

   private GifBitmapWrapper a(ImageVideoWrapper source, int width, int height, byte[] bytes) throws IOException {
      GifBitmapWrapper result;
      if(source.getStream() != null) {
         result = this.b(source, width, height, bytes);
      } else {
         result = this.b(source, width, height);
      }

      return result;
   }

   private GifBitmapWrapper b(ImageVideoWrapper source, int width, int height, byte[] bytes) throws IOException {
      InputStream bis = this.g.a(source.getStream(), bytes);
      bis.mark(2048);
      ImageHeaderParser.ImageType type = this.f.a(bis);
      bis.reset();
      GifBitmapWrapper result = null;
      if(type == ImageHeaderParser.ImageType.GIF) {
         result = this.a(bis, width, height);
      }

      if(result == null) {
         ImageVideoWrapper forBitmapDecoder = new ImageVideoWrapper(bis, source.getFileDescriptor());
         result = this.b(forBitmapDecoder, width, height);
      }

      return result;
   }

   private GifBitmapWrapper a(InputStream bis, int width, int height) throws IOException {
      GifBitmapWrapper result = null;
      Resource<GifDrawable> gifResource = this.d.decode(bis, width, height);
      if(gifResource != null) {
         GifDrawable gifDrawable = gifResource.get();
         // A GIF with a single frame is handed on as a plain bitmap.
         if(gifDrawable.getFrameCount() > 1) {
            result = new GifBitmapWrapper(null, gifResource);
         } else {
            BitmapResource bitmapResource = new BitmapResource(gifDrawable.getFirstFrame(), this.e);
            result = new GifBitmapWrapper(bitmapResource, null);
         }
      }

      return result;
   }

   private GifBitmapWrapper b(ImageVideoWrapper source, int width, int height) throws IOException {
      Resource<Bitmap> bitmapResource = this.c.decode(source, width, height);
      return bitmapResource != null?new GifBitmapWrapper(bitmapResource, null):null;
   }

   @Override public String getId() {
      if(this.h == null) {
         this.h = this.d.getId() + this.c.getId();
      }

      return this.h;
   }

   static class a {
      a() {
      }

      public InputStream a(InputStream source, byte[] byteArray) {
         return new RecyclableBufferedInputStream(source, byteArray);
      }
   }

   static class b {
      b() {
      }

      public ImageHeaderParser.ImageType a(InputStream is) throws IOException {
         ImageHeaderParser parser = new ImageHeaderParser(is);
         return parser.getType();
      }
   }
}
