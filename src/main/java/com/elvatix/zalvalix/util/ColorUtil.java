/*
 * Looks up text colours by their localised names. Three maps, all keyed by the colour name string
 * resources, give each colour's normal button image, its highlighted image and its resolved colour
 * value. Buttons are matched through their content description, which must equal one of those
 * names. deselectColours and markColorSelected switch which button looks chosen, while getColor
 * and getColorName convert between a name and a colour value.
 */
package com.elvatix.zalvalix.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.elvatix.zalvalix.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColorUtil
{
	private Context ctx;
	private Map<String,Integer> colorMap;
	private Map<String,Integer> imagesMap;
	private Map<String,Integer> selectedImagesMap;

	public ColorUtil( Context ctx )
	{
		// The context is stored first because all three init methods read strings and resources
		// from it.
		this.ctx = ctx;

		initImages();
		initSelectedImages();
		initColorMap();
	}

	private void initImages()
	{
		imagesMap = new HashMap<String, Integer>();
		// Keys come from ctx.getString, so they follow the current locale; a content description
		// in another language will not match.
		imagesMap.put( ctx.getString( R.string.white ), R.drawable.textcolour_white_big );
		imagesMap.put( ctx.getString( R.string.black ), R.drawable.textcolour_black_big );
		imagesMap.put( ctx.getString( R.string.red ), R.drawable.textcolour_red_big );
		imagesMap.put( ctx.getString( R.string.green ), R.drawable.textcolour_green_big );
		imagesMap.put( ctx.getString( R.string.orange ), R.drawable.textcolour_orange_big );
		imagesMap.put( ctx.getString( R.string.purple ), R.drawable.textcolour_purple_big );
		imagesMap.put( ctx.getString( R.string.yellow ), R.drawable.textcolour_yellow_big );
		imagesMap.put( ctx.getString( R.string.blue ), R.drawable.textcolour_blue_big );
	}

	private void initColorMap()
	{
		colorMap = new HashMap<String, Integer>();
		// Stores resolved colour ints, not resource ids, so getColorName can compare them with a
		// colour value.
		colorMap.put( ctx.getString( R.string.white ), ctx.getResources().getColor( R.color.white ) );
		colorMap.put( ctx.getString( R.string.black ), ctx.getResources().getColor( R.color.black ) );
		colorMap.put( ctx.getString( R.string.red ), ctx.getResources().getColor( R.color.red ) );
		colorMap.put( ctx.getString( R.string.green ), ctx.getResources().getColor( R.color.green ) );
		colorMap.put( ctx.getString( R.string.orange ), ctx.getResources().getColor( R.color.orange ) );
		colorMap.put( ctx.getString( R.string.purple ), ctx.getResources().getColor( R.color.purple ) );
		colorMap.put( ctx.getString( R.string.yellow ), ctx.getResources().getColor( R.color.yellow ) );
		colorMap.put( ctx.getString( R.string.blue ), ctx.getResources().getColor( R.color.blue ) );
	}

	private void initSelectedImages()
	{
		selectedImagesMap = new HashMap<String, Integer>();
		selectedImagesMap.put( ctx.getString( R.string.white ), R.drawable.selectedtextcolour_white_big );
		selectedImagesMap.put( ctx.getString( R.string.black ), R.drawable.selectedtextcolour_black_big );
		selectedImagesMap.put( ctx.getString( R.string.red ), R.drawable.selectedtextcolour_red_big );
		selectedImagesMap.put( ctx.getString( R.string.green ), R.drawable.selectedtextcolour_green_big );
		selectedImagesMap.put( ctx.getString( R.string.orange ), R.drawable.selectedtextcolour_orange_big );
		selectedImagesMap.put( ctx.getString( R.string.purple ), R.drawable.selectedtextcolour_purple_big );
		selectedImagesMap.put( ctx.getString( R.string.yellow ), R.drawable.selectedtextcolour_yellow_big );
		selectedImagesMap.put( ctx.getString( R.string.blue ), R.drawable.selectedtextcolour_blue_big );
	}

	public int getColor( String colorName )
	{
		// The name must be one of the eight keys, because the stored Integer is unboxed to int.
		return colorMap.get( colorName );
	}

	public void deselectColours( List<ViewGroup> buttonParents )
	{
		for ( ViewGroup currentGroup : buttonParents )
		{
			// Every child of each group must be an ImageButton, since each one is cast without a
			// check.
			for( int ii = 0; ii < currentGroup.getChildCount(); ii++ )
			{
				ImageButton currentButton = (ImageButton) currentGroup.getChildAt( ii );
				currentButton.setImageResource( imagesMap.get( currentButton.getContentDescription().toString() ) );
			}
		}
	}

	public void markColorSelected( ImageButton button )
	{
		button.setImageResource( selectedImagesMap.get( button.getContentDescription().toString() ) );
	}

	public String getColorName( Integer colorVal )
	{
		// A linear reverse lookup over the eight entries that returns null for an unknown value;
		// if two names shared a value, HashMap order would decide which one is returned.
		for ( Map.Entry<String, Integer> entry : colorMap.entrySet() )
		{
			if ( entry.getValue().equals( colorVal) )
			{
				return entry.getKey();
			}
		}

		return null;
	}
}
