/*
 * Draws a photo inside a rounded rectangle with a faint outline and a translucent shine on top,
 * rendering the whole picture once into an offscreen bitmap. The source is a set bitmap first,
 * then a resource drawable, then the styled placeholder. onDraw builds the framed bitmap on the
 * first draw from the view's current size and reuses it on later draws.
 */
package com.meltarix.pregnancy.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.meltarix.pregnancy.R;

/**
 * Custom view used to display profile photos with 
 * a shine layer to make it look like a transparent membrane that's 
 * over the image to act as a border around the picture
 */
public class PhotoView extends View {
	
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Index 0 is the first attribute of the PhotoView styleable, which is read as the
        // placeholder.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PhotoView, 0, 0);
        
        placeholder = a.getDrawable(0);
        
        a.recycle();
    }
    
    public void setImageResource(int imageResource) {
    	imageDrawable = getContext().getResources().getDrawable(imageResource);
    }
    
    public void setImage(Bitmap image){
    	this.image = image;
    }
        
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //get default values from the system
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	if (placeholder != null
    		|| image != null
    		|| imageDrawable != null) {
	    	if (framedPhoto == null) {
	    		// The shorter side sets the corner sizes. A 180 by 120 view gives a radius of 120
	    		// / 18, about 6.7 px.
	    		createFramedPhoto(Math.min(getWidth(), getHeight()));
	    	}
	    	
	    	canvas.drawBitmap(framedPhoto, 0, 0, null);
    	}
    }
    
    private void createFramedPhoto(int diameter) {
       	Drawable currentImage = getImage();
       	Bitmap output = 
       		Bitmap.createBitmap(getWidth(),
       			getHeight(), Bitmap.Config.ARGB_8888);
        
		Canvas canvas = new Canvas(output);
		
		RectF rect = 
			new RectF(STROKE_WIDTH, 2, 
					getWidth() - 2, 
					getHeight() - STROKE_WIDTH);
		
		float radius = diameter / 18f;
		
       	Paint p = new Paint();
       	p.setStrokeWidth(STROKE_WIDTH);
       	p.setColor(0x11FFFFFF);
       	
       	RectF rect2 = 
       		new RectF(0,0, 
       			getWidth(), 
       			getHeight()); 
       		
       	canvas.drawRoundRect(rect2, radius, radius, p);
       	
       	Paint p2 = new Paint();
       	p2.setStrokeWidth(1);
       	p2.setColor(0x66000000);
       	
       	RectF rect3 = 
       		new RectF(2,1, 
       			getWidth() - 2, 
       			getHeight() - 1); 
       	
       	canvas.drawRoundRect(rect3, radius, radius, p2);
       	
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xffff0000);
		
		// The opaque red shape is only a mask. The layer saved below is composited back with
		// SRC_IN when restore runs, so the photo replaces the red inside the mask, and photo
		// pixels over transparent canvas are dropped.
		canvas.drawRoundRect(rect, radius, radius, paint);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		
		currentImage.setBounds(0, 0, getWidth(), getHeight());
		
		canvas.saveLayer(rect, paint, Canvas.ALL_SAVE_FLAG);
		
		currentImage.draw(canvas);
		
		canvas.restore();
		
		//draw shine
		createShinePath(diameter);
		
		// The shine is drawn after restore, so it sits above the clipped photo and is not masked
		// with it.
		canvas.drawPath(shinePath, shinePaint);
		framedPhoto = output;
    }
    
    private Drawable getImage(){
    	
    	Drawable drawableImage;
    	
    	if(image != null){
    		// When onDraw calls this method, at least one of the three sources is non-null.
    		drawableImage = new BitmapDrawable(image);
    	} else if(imageDrawable != null){
    		drawableImage = imageDrawable;
    	} else {//placeholder
    		drawableImage = placeholder;
    	}
    	
    	return drawableImage;
    }
    
    private void createShinePath(int diameter) {
    	//shine points under the overhang
    	float xStart = 2;
    	float xEnd = getWidth() - 2;
    	// The shine runs along the top edge, around the top-right corner arc and down the right
    	// side, then closes back to its start. For a 180 by 120 view the corner radius is 120 / 9,
    	// about 13.3 px, and the right side ends at y = 102.
    	int yUnderOverhang = (int) (getHeight() * .85);
    	
    	//overhang
    	float cornerRadius = diameter / 9f;
    	RectF oval = new RectF(xEnd - cornerRadius, xStart, xEnd, cornerRadius);

    	shinePath = new Path();
    	shinePath.moveTo(2 * cornerRadius, xStart);
    	
    	shinePath.lineTo(xEnd - cornerRadius, xStart);
    	shinePath.arcTo(oval, 270, 90);
    	
    	shinePath.lineTo(xEnd, yUnderOverhang);
    	shinePath.close();

    	int xStartColor = 0x44FFFFFF;
    	int xEndColor = 0x10FFFFFF;
    	
    	// Fades from alpha 0x44 white at the top to 0x10 at the shine's lowest point; CLAMP holds
    	// the end colour beyond it.
    	LinearGradient shader = 
    		new LinearGradient(0, 0, 
    			0, yUnderOverhang, 
    			xStartColor, xEndColor, 
    			Shader.TileMode.CLAMP);
    	
    	shinePaint.setShader(shader);
    }
    
	private Bitmap image;
	
	private Bitmap framedPhoto;

	private final Paint shinePaint = 
			new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private Path shinePath;

    private final Drawable placeholder;
    
    private final float STROKE_WIDTH = 3;
    
    private Drawable imageDrawable;
}
