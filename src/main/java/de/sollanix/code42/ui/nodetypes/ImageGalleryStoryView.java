package de.sollanix.code42.ui.nodetypes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.api.OnChoiceListener;
import de.sollanix.code42.api.StationView;
import de.sollanix.code42.exceptions.JallavelConditionException;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Jump;
import de.sollanix.code42.model.Media;
import de.sollanix.code42.model.nodetypes.ImageStation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Gallery for an image station. Clicking the last image fires the station's jumps.
 */
public class ImageGalleryStoryView extends Gallery implements StationView
{
	private ImageStation station = null;
	private List<OnChoiceListener> onChoiceListeners = new ArrayList<OnChoiceListener>();
	private List<Bitmap> listBitmpas = new ArrayList<Bitmap>();
	private Integer screenWidth;
	private Integer screenHeight;
	private Integer galleryWidth;
	private Integer galleryHeight;
	private ImageGalleryAdapter mImageGalleryAdapter;

	
	/**
	 * Erzeuge einen Image Viewer
	 * 
	 * @param context 
	 * @param pStation
	 *            Die Image-Station, die angezeigt werden soll.
	 */
	public ImageGalleryStoryView(Context context, ImageStation pStation)
	{
		super(context);
		station = pStation;
		
		// Hole die Maße des Bildschirms
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		this.screenWidth = display.getWidth();
		this.screenHeight = display.getHeight();
		
		boolean bPortrait = false;
		// A square screen counts as landscape.
		if (screenHeight > screenWidth)
			bPortrait = true;
		else
			bPortrait = false;
		
		if (bPortrait)
		{
			// The size fits a 16:9 box to 80% of the shorter side. Portrait at 480 wide gives
			// width 384 and height 384*9/16 = 216.
			galleryWidth  = Double.valueOf( screenWidth  * 0.8                ).intValue(); // breit = 80% von Bildschirmbreite
			galleryHeight = Double.valueOf( galleryWidth * ( 9.0d / 16.0d )   ).intValue(); // hoch  = breit * 9/16 
		}
		else
		{
			galleryHeight = Double.valueOf( screenHeight * 0.8                ).intValue(); // hoch = 80% von BildschirmHöhe
			// 1.7777 approximates 16/9. Landscape at 480 high gives height 384 and width
			// (int)(384*1.7777) = 682. intValue truncates.
			galleryWidth  = Double.valueOf( galleryHeight * 1.7777            ).intValue(); // breit  = hoch * 16/9 
		}

		
		
		
        // Befülle Liste mit Bitmaps
		for (Media m : station.getMultimedia())
		{
			// Only JPEG entries are loaded; other media types are ignored.
			if ("image/jpeg".equals(m.getType()))
			{				
				// Container paths are opened as "/..." within the current QSR.
				String pathToImage = m.getSource().replace("qsr:/", "/");
				try (InputStream in = Jallavel.getCurrentGame().getCurrentQSR().getInputStream(pathToImage)) {
					listBitmpas.add( BitmapFactory.decodeStream(in) );
				} catch (IOException e1) {
					// A failed image is logged and left out. Positions then count only the loaded
					// images.
					Log.e("ImageGalleryStoryView", e1.toString());
				}
				
			}
		}
		
		//Konvertiere in ein Array von Bitmaps
		Bitmap[] arrBitmaps = new Bitmap[listBitmpas.size()]; 
		listBitmpas.toArray(arrBitmaps);
		
		mImageGalleryAdapter = new ImageGalleryAdapter(context, galleryWidth, galleryHeight, arrBitmaps);
		setAdapter(mImageGalleryAdapter);
		
		setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			/**
			 * Klick gesen: falls letzte Bild: Jumps abfeuern
			 * 
			 * @param parent,
			 *            not used
			 * @param v,
			 *            not used
			 * @param position der id des Bildes, das aktuell gezeigt wird
			 * @param id der id des Bildes, das aktuell gezeigt wird          
			 *  
			 * */			
			public void onItemClick(AdapterView parent, View v, int position, long id)
			{
				// Es wurde das letzte Bild erreicht. 
				if (position == listBitmpas.size()-1)
				{
					
					// Each jump whose condition holds, or that has none, notifies every listener,
					// so one click can fire several choices in order. If a condition throws, only
					// that jump is skipped.
					for (Jump j : station.getJumps())
					{
						// Auswahl überprüfen, wenn es eine gibt
						if (j.getCondition() != null)
						{ 
							try
							{
								if (j.getCondition().eval()) 
									for(OnChoiceListener l: onChoiceListeners)
										l.onChoice(new Choice(j.getTargetId()));
								
							} catch (JallavelConditionException e)
							{
								// logging Fehler !!!
								Log.e("ImageGalleryStoryView", e.toString());
							}
						}
						else
							for(OnChoiceListener l: onChoiceListeners)
								l.onChoice(new Choice(j.getTargetId()));
						
					}
				}
			}
		});
		
	
	}




	@Override
	public void addOnChoiceListener(OnChoiceListener listener)
	{
	    onChoiceListeners.add(listener);
	}

	@Override
	public void removeOnChoiceListener(OnChoiceListener listener)
	{
	    onChoiceListeners.remove(listener);
	}
}
