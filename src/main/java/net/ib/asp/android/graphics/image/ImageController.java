package net.ib.asp.android.graphics.image;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.iharder.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageController
{
    /**
     * Values for inSaveTarget. Any other value makes both save methods return false without
     * writing a file.
     */
    public static final int IMAGE_SAVE_TARGET_SD = 0;
    public static final int IMAGE_SAVE_TARGET_APP = 1;
    
    /**
     * <PRE>
     *  web image transfer to bitmap
     * </PRE>
     * 
     * @return Bitmap
     */
    public static Bitmap webImageToBitmap(final String inUrl)
    {
        HttpGet httpRequest = null;
        HttpResponse response = null;
        HttpEntity entity = null;
        BufferedHttpEntity bufHttpEntity = null;
        InputStream is = null;

        Bitmap bm = null;

        try
        {
            /* HttpGet链接对象 */
            httpRequest = new HttpGet(inUrl);
            /* 取得HttpClient对象 */
            HttpClient httpclient = new DefaultHttpClient();
            /* 请求HttpClient，取得HttpResponse */
            response = httpclient.execute(httpRequest);
            /* 取得Response内容 */
            entity = response.getEntity();
            /* 取得Bitmap */
            bufHttpEntity = new BufferedHttpEntity(entity);
            is = bufHttpEntity.getContent();

            // BufferedHttpEntity holds the whole body in memory. The status code is never checked,
            // so a body that is not an image makes decodeStream return null.
            bm = BitmapFactory.decodeStream(is);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeInputStream(is);
        }

        // Null on any failure; the exceptions are only printed.
        return bm;
    }
    
    /**
     * <PRE>
     *  web image transfer to bitmap for listview use
     * </PRE>
     * 
     * @return Bitmap
     */
    public static Bitmap webImageToBitmapForListView(final String inUrl)
    {
        HttpGet httpRequest = null;
        HttpResponse response = null;
        HttpEntity entity = null;
        BufferedHttpEntity bufHttpEntity = null;
        InputStream is = null, is2 = null;

        Bitmap bm = null;

        try
        {
            /* HttpGet链接对象 */
            httpRequest = new HttpGet(inUrl);
            /* 取得HttpClient对象 */
            HttpClient httpclient = new DefaultHttpClient();
            /* 请求HttpClient，取得HttpResponse */
            response = httpclient.execute(httpRequest);
            /* 取得Response内容 */
            entity = response.getEntity();
            /* 取得Bitmap */
            bufHttpEntity = new BufferedHttpEntity(entity);
            
            is = bufHttpEntity.getContent();

            // BufferedHttpEntity is repeatable, so the body can be read twice: once for the size
            // and once for the pixels.
            BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            bitmapFactoryOptions.inJustDecodeBounds = true;

            // With inJustDecodeBounds set, this call fills outWidth and outHeight only and
            // allocates no pixels.
            BitmapFactory.decodeStream(is, null, bitmapFactoryOptions);
            
            // The first stream is at its end after the bounds pass, so a fresh stream is needed to
            // decode the pixels.
            is2 = bufHttpEntity.getContent();

            // Only the width is tested, and the sample size is always 2. For example, 640x480
            // decodes to 320x240, and 2000x100 decodes to 1000x50.
            if (bitmapFactoryOptions.outWidth > 200)
            {
                bitmapFactoryOptions.inSampleSize = 2;
                // Must be cleared, or this decode would again return bounds only.
                bitmapFactoryOptions.inJustDecodeBounds = false;

                bm = BitmapFactory.decodeStream(is2, null, bitmapFactoryOptions);
            }
            else
            {
                bm = BitmapFactory.decodeStream(is2);
            }

        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeInputStream(is, is2);
        }

        return bm;
    }
    
    /**
     * <PRE>
     *  web image transfer to bitmap with default image(if url image is null or exception occurred)
     * </PRE>
     * 
     * @param context
     * @param defaultImgResID  - default image resource id
     * @param inUrl  -web image url
     * @return Bitmap
     */
    public static Bitmap webImgToBitmapWithDefaultImg(final Context context, final int defaultImgResID,final String inUrl )
    {
        Bitmap bitmap =null;
        
        bitmap = webImageToBitmap(inUrl);
        
        // A zero height is treated as a failed download, the same as null.
        if(bitmap ==null || bitmap.getHeight()<=0){
            bitmap = BitmapFactory.decodeResource(context.getResources(), defaultImgResID);   
        }
        
        return bitmap;
    }
    
    /**
     * <PRE>
     *  web image transfer to bitmap with default image for ListView Use(if url image is null or exception occurred)
     * </PRE>
     * 
     * @param context
     * @param defaultImgResID  - default image resource id
     * @param inUrl  -web image url
     * @return Bitmap
     */
    public static Bitmap webImgToBitmapWithDefaultImgForListView(final Context context, final int defaultImgResID,final String inUrl )
    {
        Bitmap bitmap =null;
        bitmap = webImageToBitmapForListView(inUrl);
        
        if(bitmap ==null || bitmap.getHeight()<=0){
            bitmap = BitmapFactory.decodeResource(context.getResources(), defaultImgResID);   
        }
        
        return bitmap;
    }

    /**
     * <PRE>
     *  web image transfer to drawable
     * </PRE>
     * 
     * @return Drawable
     */
    public static Drawable webImageToDrawable(final String inUrl)
    {
        Drawable dr = null;
        InputStream is = null;

        try
        {
            is = getUrlInputStream(inUrl);
            // Null on any failure; the stream is closed here after decoding.
            dr = Drawable.createFromStream(is, "src");
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeInputStream(is);
        }

        return dr;
    }

    /**
     * <PRE>
     *  uri image transfer to bitmap
     * </PRE>
     * 
     * @return Bitmap
     */
    public static Bitmap uriToBitmap(final Context context, Uri inUri)
    {
        Bitmap bm = null;
        try
        {
            InputStream in = context.getContentResolver().openInputStream(inUri);
            bm = BitmapFactory.decodeStream(in, null, new BitmapFactory.Options());
            closeInputStream(in);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        return bm;
    }

    /**
     * <PRE>
     *  resize Bitmap image
     * </PRE>
     * 
     * @return Bitmap
     */
    public static Bitmap resizeImage(final Context context, final Bitmap inBtm, final int resizeWidth,
                                     final int resizeHeight)
    {
        int width = inBtm.getWidth();
        int height = inBtm.getHeight();

        // calculate the scale - in case you want to resize smaller or bigger.
        float scaleWidth = ((float)resizeWidth) / width;
        // Width and height scale separately, so the aspect ratio can change. For example, 400x200
        // to 100x100 uses factors 0.25 and 0.5.
        float scaleHeight = ((float)resizeHeight) / height;

        // Create a matrix for the manipulation
        Matrix matrix = new Matrix();

        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);

        // filter=true smooths the scaled pixels.
        return Bitmap.createBitmap(inBtm, 0, 0, width, height, matrix, true);
    }

    /**
     * <PRE>
     *  resize Bitmap image for scaled down and proper sizes
     * </PRE>
     * 
     * @return Bitmap
     */
    public static Bitmap resizeScaledImage(final Context context, final Bitmap inBtm, final int resizeWidth,
                                           final int resizeHeight)
    {
        Bitmap reBitmap = null;

        // 直向圖片旋轉 90 度為橫向
        if (inBtm.getWidth() < inBtm.getHeight())
        {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);

            // After this step the width is never less than the height.
            reBitmap =
                Bitmap.createBitmap(inBtm, 0, 0, inBtm.getWidth(), inBtm.getHeight(), matrix, true);
        }
        else
        {
            reBitmap = inBtm;
        }

        final double currentWidth = reBitmap.getWidth();
        final double currentHeight = reBitmap.getHeight();
        // resize the bitmap, keep the original ration

        if (currentWidth > resizeWidth && currentHeight > resizeHeight)
        {
            int dstWidth = 0;
            int dstHeight = 0;

            if (currentWidth >= currentHeight)
            {
                dstWidth = resizeWidth;
                // Keeps the ratio. For example, 800x600 with a 400 width target gives 400x300.
                dstHeight = (int)(resizeWidth * (currentHeight / currentWidth));
            }
            else
            {
                dstWidth = (int)(resizeHeight * (currentWidth / currentHeight));
                dstHeight = resizeHeight;
            }

            return Bitmap.createScaledBitmap(reBitmap, dstWidth, dstHeight, true);
        }
        else
        {
            /*
             * compare current image specs with designed resize size, if smaller
             * than resize size, return original size directly
             */
            return reBitmap;
        }
    }

    /**
     * <PRE>
     *  capture View as Bitmap
     * </PRE>
     * 
     * @return Bitmap
     */
    public static Bitmap captureView(final View inView)
    {
        // The returned bitmap is the view's own drawing cache, not a copy.
        inView.setDrawingCacheEnabled(true);
        return inView.getDrawingCache();
    }

    /**
     * <PRE>
     *  string concatenate
     * </PRE>
     * 
     */
    private static String concatString(final String... inStrs)
    {
        StringBuilder sb = new StringBuilder("");
        for (String str : inStrs)
        {
            sb.append(str);
        }
        return sb.toString();
    }
    
    /**
     * <PRE>
     *  save bitmap image to inner SDCard OR APPLICATION
     *  
     * </PRE>
     * 
     * @param inBtm
     *            - bitmap
     * @param inTargetDir
     *            - directory path prefix of SDCard or APPLICATION
     * @param inTargetFileName
     *            - file name
     * @param inSaveTarget
     *            - save object : IMAGE_SAVE_TARGET_SD(on SDCard) or
     *            IMAGE_SAVE_TARGET_APP (on application)
     * @param inQuality
     *            - bitmap compress quality percentage <br>
     *            &nbsp;& <br>
     *            if use absolute SDCard path like /mnt/sdcard/SampleApp, set the parameter below : <br>
     *            
     *            imageSaveByURL(context, "http://images.example/sample.png", "/mnt/sdcard/SampleApp", 
     *            &nbsp;&nbsp;&nbsp;null, ImageController.IMAGE_SAVE_TARGET_SD, Context.MODE_PRIVATE) <br>
     *            
     *            like this will save to path : SDCard/mnt/sdcard/SampleApp/sample.png
     * @param mode
     *            Operating mode Int {@link Context#MODE_PRIVATE},
     *            {@link Context#MODE_WORLD_READABLE},
     *            {@link Context#MODE_WORLD_WRITABLE}
     * @return boolean result
     */
    public static boolean imageSaveByBitmap(final Context context, Bitmap inBtm, String inTargetDir, String inTargetFileName, int inSaveTarget, int inQuality,
                                    int mode)
    {
        FileOutputStream fos = null;
        int reQuality = inQuality;
        String reTargetDir = "";

        // A quality of zero or less becomes 100. PNG ignores quality anyway.
        if (inQuality <= 0)
        {
            reQuality = 100;
        }

        if (inTargetDir != null && !"".equals(inTargetDir))
        {
            // The directory is placed under the external storage root, e.g. "pics" becomes
            // "<root>/pics".
            reTargetDir = concatString("/", inTargetDir);
        }

        try
        {
            if (inSaveTarget == IMAGE_SAVE_TARGET_SD)
            {
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                {
                    return false;
                }

                File fileDir =
                    new File(concatString(Environment.getExternalStorageDirectory().getPath(), reTargetDir));

                if (!fileDir.exists())
                {
                    fileDir.mkdirs();
                }

                File file = new File(concatString(fileDir.getAbsolutePath(), "/", inTargetFileName));

                fos = new FileOutputStream(file);

                // Always written as PNG, whatever the file name's extension.
                inBtm.compress(Bitmap.CompressFormat.PNG, reQuality, fos);

                // update media library of album
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                return true;
            }
            else if (inSaveTarget == IMAGE_SAVE_TARGET_APP)
            {
                ByteArrayOutputStream baos = null;
                try
                {
                    baos = new ByteArrayOutputStream();
                    // The image is compressed into memory before the private file is opened, so a
                    // failed compress leaves no file.
                    inBtm.compress(Bitmap.CompressFormat.PNG, reQuality, baos);

                    // The app-private name is the directory text, an underscore and the file name,
                    // e.g. "img" and "a.png" give "img_a.png".
                    String prefix = inTargetDir;

                    if (prefix != null)
                    {
                        prefix = prefix + "_";
                    }

                    fos = context.openFileOutput((prefix == null ? "" : prefix) + inTargetFileName, mode);
                    fos.write(baos.toByteArray());

                    return true;
                }
                finally
                {
                    closeOutputStream(fos, baos);
                }
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeOutputStream(fos);
        }

        return false;
    }

    /**
     * <PRE>
     *  save bitmap image from url to inner SDCard OR APPLICATION
     *  (Better append Permission <uses-permission
     *  android:name="android.permission.READ_EXTERNAL_STORAGE"/> and <uses-permission
     *  android:name="android.permission.WRITE_EXTERNAL_STORAGE"/> )
     * </PRE>
     * 
     * @param inUrl
     *            - image url
     * @param inTargetDir
     *            - directory path prefix of SDCard or APPLICATION
     * @param inTargetFileName
     *            - file name
     * @param inSaveTarget
     *            - save object : IMAGE_SAVE_TARGET_SD(on SDCard) or
     *            IMAGE_SAVE_TARGET_APP (on application)
     * @param mode
     *            Operating mode Int {@link Context#MODE_PRIVATE},
     *            {@link Context#MODE_WORLD_READABLE},
     *            {@link Context#MODE_WORLD_WRITABLE}
     * @return boolean result
     */
    public static boolean imageSaveByURL(final Context context, String inUrl,final String inTargetDir, String inTargetFileName, 
                                     final int inSaveTarget, final int mode)
    {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        File file = null;

        byte[] buf = new byte[100];

        // With no usable name, the URL's last path segment is used, e.g. ".../pics/a.png" gives
        // "a.png". Any query string stays in the name.
        if (inTargetFileName == null || "".equals(inTargetFileName.trim()))
        {
            inTargetFileName = inUrl.substring(inUrl.lastIndexOf("/") + 1);
        }

        String reTargetDir = "";
        if (inTargetDir != null && !"".equals(inTargetDir))
        {
            reTargetDir = concatString("/", inTargetDir);
        }

        try
        {
            if (inSaveTarget == ImageController.IMAGE_SAVE_TARGET_SD)
            {
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                {
                    return false;
                }

                File fileDir =
                    new File(concatString(Environment.getExternalStorageDirectory().getPath(), reTargetDir));

                if (!fileDir.exists())
                {
                    fileDir.mkdirs();
                }

                // The URL is opened before the file is created, so a failed connection throws
                // before any file exists.
                inputStream = getUrlInputStream(inUrl);
                file =
                    new File(concatString(Environment.getExternalStorageDirectory().getPath(),
                        reTargetDir, "/", inTargetFileName));
                fileOutputStream = new FileOutputStream(file);
            }
            else if (inSaveTarget == ImageController.IMAGE_SAVE_TARGET_APP)
            {
                inputStream = getUrlInputStream(inUrl);
                String prefix = inTargetDir;

                if (prefix != null)
                {
                    prefix = prefix + "_";
                }

                fileOutputStream = context.openFileOutput((prefix == null ? "" : prefix) + inTargetFileName, mode);
            }
            else
            {
                // An unknown target returns false before any network access.
                return false;
            }

            // Copies in 100-byte chunks until read returns -1. The file is flushed before success
            // is reported.
            int cnt = -1;

            while (true)
            {
                cnt = inputStream.read(buf);

                if (cnt == -1)
                {
                    fileOutputStream.flush();

                    // Only the external storage target triggers the media library update.
                    if (inSaveTarget == ImageController.IMAGE_SAVE_TARGET_SD)
                    {
                        // update media library of album
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .fromFile(file)));
                    }

                    return true;
                }

                fileOutputStream.write(buf, 0, cnt);
            }
        }
        catch (MalformedURLException mue)
        {
            mue.printStackTrace();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        finally
        {
            closeInputStream(inputStream);
            closeOutputStream(fileOutputStream);
        }

        return false;
    }

    /**
     * <PRE>
     * 將 Bitmap 編碼為 BASE64 字串 (inCompressFormat 選擇 Bitmap.CompressFormat.PNG)
     * </PRE>
     * @param Bitmap
     *            inBitmap 圖片檔
     * @param CompressFormat
     *            inCompressFormat 圖片壓縮格式
     * @param int
     *            inQuality 圖片 quality (若為非失真編碼(PNG 等)則 inQuality 無作用)
     * @return String 回傳 BASE64 字串資料
     */
    public static String encodeBitmapToBase64(
        Bitmap inBitmap,
        Bitmap.CompressFormat inCompressFormat,
        int inQuality) 
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // get byte array here
        inBitmap.compress(inCompressFormat, inQuality, baos);
        byte[] imageBytes = baos.toByteArray();
        //do Base64 encode
        String imageBase64 = Base64.encodeBytes(imageBytes);

        closeOutputStream(baos);

        return imageBase64;
    }

    /**
     * <PRE>
     * decode to bitmap from base64 string
     * </PRE>
     * @param String
     *            inImageBase64
     * @return Bitmap
     */
    public static Bitmap decodeBase64ToBitmap(String inImageBase64) 
    {
        Bitmap bitmap = null;

        try 
        {
            // Form URL decoding turns '+' in base64 text into spaces. This puts them back before
            // decoding.
            inImageBase64 = inImageBase64.replace(' ' , '+');

            byte[] buffer = Base64.decode(inImageBase64);

            // do Bitmap.decodeByteArray 
            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * <PRE>
     * get last image uri / bitmap / MediaImageBean
     * </PRE>
     * @param activity
     * @return MediaImageBean  please see MediaImageBean.class
     */
    public static MediaImageBean getLastImageInfo(Activity activity)
    {
        MediaImageBean imageBean = new MediaImageBean();
        Cursor mCursorImages = null;
            
        final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Sorting by _ID descending puts the row with the largest _ID first.
        final String orderBy = MediaStore.Images.Media._ID;

        String[] proj = 
        {
        		MediaStore.Images.Media._ID, 
        		MediaStore.Images.Media.DATA, 
        		MediaStore.Images.Media.DISPLAY_NAME, 
        		MediaStore.Images.Media.TITLE, 
        		MediaStore.Images.Media.BUCKET_DISPLAY_NAME, 
        		MediaStore.Images.Media.BUCKET_ID,
        		MediaStore.Images.Media.DATE_TAKEN, 
        		MediaStore.Images.Media.DESCRIPTION,
        		MediaStore.Images.Media.ORIENTATION, 
        		MediaStore.Images.Media.LATITUDE, 
        		MediaStore.Images.Media.LONGITUDE 
        };

        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        mCursorImages = activity.managedQuery(imagesUri, proj, null, null, orderBy + " DESC");

        int colCount = 0;
        // With no images, the bean is returned empty.
        if (!mCursorImages.moveToFirst())
        {
            return imageBean;
        }
        
        // get uri
        Uri myImageUri = ContentUris.withAppendedId(imagesUri, mCursorImages.getLong(colCount));
        
        Bitmap bitmap = null;
        try
        {
            // Loads the full-size image. On failure the bean keeps a null bitmap.
            bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), myImageUri);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        imageBean.setUri(myImageUri);
        imageBean.setBitmap(bitmap);
        // colCount walks the projection in order, so these setters must stay in the same order as
        // proj.
        imageBean.setId(mCursorImages.getString(colCount++));
        imageBean.setData(mCursorImages.getString(colCount++));
        imageBean.setDisplayName(mCursorImages.getString(colCount++));
        imageBean.setTitle(mCursorImages.getString(colCount++));
        imageBean.setBucketDisplayName(mCursorImages.getString(colCount++));
        imageBean.setBucketId(mCursorImages.getString(colCount++));
        imageBean.setDateTaken(mCursorImages.getString(colCount++));
        imageBean.setDescription(mCursorImages.getString(colCount++));
        imageBean.setOrientation(mCursorImages.getString(colCount++));
        imageBean.setLatitude(mCursorImages.getString(colCount++));
        imageBean.setLongiutde(mCursorImages.getString(colCount++));
        
        return imageBean;
    }

    /**
     * The caller owns the returned stream and must close it.
     */
    private static InputStream getUrlInputStream(final String inUrl) 
            throws MalformedURLException, IOException
    {
        URL url = new URL(inUrl);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setDoInput(true);
        conn.connect();
        
        return conn.getInputStream();
    }
    
    private static void closeInputStream(final InputStream... inStreams)
    {
        try
        {
            if (inStreams.length > 0)
            {
                for (InputStream in : inStreams)
                {
                    // Null entries are skipped, so callers can pass streams that were never
                    // opened.
                    if (in != null)
                    {
                        in.close();
                    }
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    private static void closeOutputStream(final OutputStream... inStreams)
    {
        try
        {
            if (inStreams.length > 0)
            {
                for (OutputStream out : inStreams)
                {
                    if (out != null)
                    {
                        out.close();
                    }
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * <PRE>
     *   get img to rounded corner img  
     * </PRE>
     * 
     * @param context
     * @param inBtm
     * @param inRadius - dimension resource id of the corner radius
     * @param isResize - resize the image to 14 times the radius size first
     * @return Bitmap
     */
    public static Bitmap getRoundedCornerBitmap(final Context context, final Bitmap inBtm, 
                                            final int inRadius, final boolean isResize)
    {
        Bitmap output = null;
        Bitmap reBitmap = null;

        if(isResize && inBtm != null)
        {
            // inRadius is a dimension resource id, read here as whole pixels. For example, 8px
            // gives a 112x112 image, and the aspect ratio is not kept.
            int resize = context.getResources().getDimensionPixelSize(inRadius);
    	    reBitmap = resizeImage(context, inBtm, resize * 14, resize * 14);
        }
        else
        {
        	reBitmap = inBtm;
        }

	    // A null input gives null.
	    if(reBitmap != null)
	    {
	    	// ARGB_8888 keeps an alpha channel, so the clipped corners stay transparent.
	    	output = Bitmap.createBitmap(reBitmap.getWidth(), reBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    	Canvas canvas = new Canvas(output);

	        final Paint paint = new Paint();
	        final Rect rect = new Rect(0, 0, reBitmap.getWidth(), reBitmap.getHeight());
	        final RectF rectF = new RectF(rect);

	        paint.setAntiAlias(true);
	        canvas.drawARGB(0, 0, 0, 0);
	        // Only the alpha of this color matters, because SRC_IN below replaces the color with
	        // the source pixels.
	        paint.setColor(0xff424242);

	    	// Read as a float in pixels, so fractional radii are kept for drawing.
	    	float reRoundDips = context.getResources().getDimension(inRadius);
	        // The rounded rectangle must be drawn before the mode is set. It is the mask that
	        // SRC_IN keeps the image inside.
	        canvas.drawRoundRect(rectF, reRoundDips, reRoundDips, paint);

	        // 使用 SRC_IN，只保留圓角區域內的原圖
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	        
	        canvas.drawBitmap(reBitmap, rect, rect, paint);
	    }
        
        return output;
    }
    
    public static Bitmap webImageToRoundBitmap(Context context, String url, int inRadius, boolean isResize)
    {
        return getRoundedCornerBitmap(context, webImageToBitmap(url), inRadius, isResize);
    }
    
    public static Bitmap decodeBase64ToRoundBitmap(Context context, String inImageBase64, int inRadius, boolean isResize)
    {
        return getRoundedCornerBitmap(context, decodeBase64ToBitmap(inImageBase64), inRadius, isResize);
    }
    
    public static int convertDipsToPixels(Context context, int _dips)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 3dp at density 1.5 gives 4.5 + 0.5,
        // which is 5, where plain truncation would give 4.
        return (int) (_dips * scale + 0.5f);
    }
}
