/*
 * Keeps a horizontal bar of menu items with a focus cursor and a separately committed selection,
 * and paints it from a scroll position using frame glyphs from a GlyphSheet. addItem, removeItem,
 * replaceLabel and restoreState keep the items vector, a parallel vector of cached plain-style
 * widths and scrollPos in step. paint and getItemAt both rebuild the total width from that cache
 * and clamp scrollPos so the focused item stays inside the window. saveState and restoreState work
 * as a stack of item lists with their cursor and selection. Items are laid out from the last one
 * leftward, each overlapping its neighbour by spacing pixels.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemList {
	private Vector items=new Vector();
	/**
	 * Plain-style width of each item, at the same index as in items; paint and getItemAt read it
	 * instead of re-measuring.
	 */
	private Vector widths=new Vector();
	private int padding;
	/**
	 * Index of the committed item, drawn in the selected style.
	 */
	private int selected=0;
	/**
	 * Index of the focused item, moved by moveUp and moveDown; it differs from selected until
	 * commitSelection.
	 */
	private int cursor=0;
	/**
	 * Pixels by which neighbouring items overlap; each item advances the layout by its width minus
	 * this.
	 */
	private int spacing=5;
	/**
	 * X of the last item's right edge, relative to startx. Starting at spacing puts the first
	 * item's left edge at 0 once every advance is added.
	 */
	private int scrollPos=spacing;
	private int savedOffset=0;
	private GlyphSheet theme=null;
	private Vector snapshots=new Vector();
	private Vector cursorSnapshots=new Vector();
	private Vector selectedSnapshots=new Vector();
	/**
	 * Pending horizontal drag offset: paint applies a clamped copy for that frame only, while
	 * applyScrollDelta folds it into scrollPos and zeroes it.
	 */
	public int scrollDelta=0;
	private int itemHeight=0;
	
	public ItemList(GlyphSheet newTheme, int unused, int height){
		theme=newTheme;
		padding=0;
		itemHeight=height;
	}
	
	public final void addItem(int type,String label){
		items.addElement(new MenuItem(this,type,label));
		int width=measureText(label,false,false);
		widths.addElement(new Integer(width));
		// Adding widths 40, 50 and 60 with spacing 5 moves scrollPos from 5 to 40, 85 and 140, so
		// the unscrolled bar spans 0..140.
		scrollPos+=width-spacing;
		savedOffset=scrollPos;
	}
	
	public final boolean removeItem(int id){
		boolean retval=false;
		int width;
		if(items.size()>0){
			for(int i=0;i<items.size();i++){
				if(((MenuItem)items.elementAt(i)).id==id){
					// With a single item, cursor and selection are left alone; after removal the
					// list is empty and both stay 0.
					if(items.size()>1){
						// Focus steps to the previous item, wrapping. With three items and the
						// cursor at 0, moveUp gives 2, and the decrement below leaves 1, the new
						// last item.
						if(cursor==i)moveUp();
						// The selection follows the cursor off the removed item; retval reports
						// whether the selection changed.
						if(selected==i)retval=commitSelection();
					}
					width=((Integer)widths.elementAt(i)).intValue();
					widths.removeElementAt(i);
					items.removeElementAt(i);
					// Indices past the removed item move down with their items.
					if(cursor>i)cursor--;
					if(selected>i)selected--;
					// scrollPos loses the same step addItem added for this item.
					scrollPos-=width-spacing;
					return retval;
				}
			}
		}
		return retval;
	}
	
	public final void saveState(){
		// Only the vector is copied; the MenuItem objects are shared, so a label changed later by
		// replaceLabel also shows in the snapshot.
		Vector tempItems=new Vector(items.size());
		for(int i=0;i<items.size();i++){
			tempItems.addElement(items.elementAt(i));
		}
		
		// The three snapshot vectors are pushed and popped together and act as one stack.
		snapshots.addElement(tempItems);
		cursorSnapshots.addElement(new Integer(cursor));
		selectedSnapshots.addElement(new Integer(selected));
	}
	
	public final void restoreState(){
		Vector tempItems;
		MenuItem tempItem;
		int size;
		// With no snapshot saved, the call does nothing.
		if(snapshots.size()>0){
			tempItems=(Vector)snapshots.elementAt(snapshots.size()-1);
			snapshots.removeElementAt(snapshots.size()-1);
			// clear resets scrollPos to spacing, so the loop rebuilds widths and scrollPos exactly
			// as repeated addItem calls would.
			clear();
			if((size=tempItems.size())>0){
				for(int i=0;i<size;i++){
					tempItem=(MenuItem)tempItems.elementAt(i);
					items.addElement(tempItem);
					int width=measureText(tempItem.label,false,false);
					widths.addElement(new Integer(width));
					scrollPos+=width-spacing;
					savedOffset=scrollPos;
				}
			}
			
			// Cursor and selection come back as saved with this list, popped from their own
			// stacks.
			cursor=((Integer)cursorSnapshots.elementAt(cursorSnapshots.size()-1)).intValue();
			cursorSnapshots.removeElementAt(cursorSnapshots.size()-1);
			
			selected=((Integer)selectedSnapshots.elementAt(selectedSnapshots.size()-1)).intValue();
			selectedSnapshots.removeElementAt(selectedSnapshots.size()-1);
		}

	}
	
	//relabels the first item of type 9
	public final void replaceLabel(int id, String newLabel){
		MenuItem thisItem;
		int oldWidth;
		int newWidth;
		if(items.size()>0){
			for(int i=0;i<items.size();i++){
				if((thisItem=(MenuItem)items.elementAt(i)).id==9){
					oldWidth=measureText(thisItem.label,false,false);
					thisItem.label=newLabel;
					newWidth=measureText(newLabel,false,false);
					widths.setElementAt(new Integer(newWidth),i);
					// Adding the width difference to scrollPos keeps the first item's left edge
					// where it was, since contentLength grows by the same amount.
					scrollPos+=newWidth-oldWidth;
					return;
				}
			}
		}
	}
	
	public final void clear(){
		items.removeAllElements();
		widths.removeAllElements();
		selected=0;
		cursor=0;
		scrollPos=spacing;
		// savedOffset goes to 0 while scrollPos goes to spacing.
		savedOffset=0;
	}
	
	/**
	 * Steps focus left, wrapping from the first item to the last; on an empty list the cursor is
	 * unchanged.
	 */
	public final int moveUp(){
		if(items.size()>0){
			cursor--;
			if(cursor<0)cursor=items.size()-1;
		}
		return cursor;
	}
	
	/**
	 * Steps focus right, wrapping from the last item to the first; on an empty list the cursor is
	 * unchanged.
	 */
	public final int moveDown(){
		if(items.size()>0){
			cursor++;
			if(cursor>=items.size())cursor=0;
		}
		return cursor;
	}
	
	/**
	 * Makes the focused item the selected one; returns true only when that changes the selection.
	 */
	public final boolean commitSelection(){
		if(cursor!=selected){
			selected=cursor;
			return true;
		}
		return false;
	}
	
	/**
	 * Sets both focus and selection to the first item with this id; returns false if none matches.
	 */
	public final boolean selectById(int id){
		if(items.size()>0){
			for(int i=0;i<items.size();i++){
				if(((MenuItem)items.elementAt(i)).id==id){
					cursor=i;
					selected=i;
					return true;
				}
			}
		}
		else return false;
		return false;
	}
	
	/**
	 * Like selectById, but moves only the focus, so a selection becomes pending.
	 */
	public final boolean focusById(int id){
		if(items.size()>0){
			for(int i=0;i<items.size();i++){
				if(((MenuItem)items.elementAt(i)).id==id){
					cursor=i;
					return true;
				}
			}
		}
		else return false;
		return false;
	}
	
	public final int getSelectedId(){
		// Needs at least one item; on an empty list elementAt throws.
		return ((MenuItem)items.elementAt(selected)).id;
	}
	
	public final boolean isSelectionPending(){
		if(selected!=cursor)return true;
		else return false;
	}
	
	public final void paint(Graphics g, int startx, int starty, int windowWidth){
		MenuItem thisItem;
		int len;
		int sel=0;
		int foc=0;
		int contentLength=0;
		int onScreen=0;
		if(items == null)return;
		if(items.size()==0)return;
		// onScreen sums the advances up to and including the cursor, so scrollPos - contentLength
		// + onScreen is the focused item's right edge.
		int focLength=((Integer)widths.elementAt(cursor)).intValue();
		
		for(int i=0;i<items.size();i++){
			contentLength+=((Integer)widths.elementAt(i)).intValue()-spacing;
			if(i<=cursor)onScreen+=((Integer)widths.elementAt(i)).intValue()-spacing;
		}
		// If the focused item is cut off on the left, scrollPos moves so its left edge sits at 0;
		// if cut off on the right, so its right edge sits at windowWidth. Widths 40, 50 and 60
		// with spacing 5 give contentLength 135. With the cursor on the last item and scrollPos
		// 140, its right edge is 140, so in a 100-wide window scrollPos becomes 100 and that item
		// spans 40..100.
		if(scrollPos-contentLength+onScreen-focLength<0){
			scrollPos=contentLength-onScreen+focLength;
		}
		else if(scrollPos-contentLength+onScreen>windowWidth){
			scrollPos=contentLength-onScreen+windowWidth;
		}
		int activeScrollDelta=scrollDelta;
		// The drag offset is clamped only when content overflows the window: the first item may
		// not move right of 0, and the last item's right edge may not move left of windowWidth.
		if(contentLength>windowWidth){
			if(scrollPos+activeScrollDelta-spacing>contentLength)
				activeScrollDelta=contentLength-scrollPos+spacing;
			else if(scrollPos+activeScrollDelta<windowWidth)
				activeScrollDelta=windowWidth-scrollPos;
		}
		
		int ofs=scrollPos+activeScrollDelta;
		// The first pass draws every item in plain style, from the last leftward, and records
		// where the selected and focused items end.
		for(int i=items.size()-1;i>=0;i--){
			thisItem=(MenuItem)items.elementAt(i);
			if(i==selected) sel=ofs;
			if(i==cursor) foc=ofs;

			if(thisItem.textItem){
				len=measureText(thisItem.label,false,false);
				// An item is drawn only if part of it lies in the window: its right edge is past 0
				// and its left edge is before windowWidth.
				if(ofs>0 && ofs-len<windowWidth){
					drawTextItem(g,thisItem.label,startx+ofs-len,starty,startx,startx+windowWidth,false,false);
				}
			}
			else{
				// Image items are given no image here, so they measure and draw as a bare frame.
				len=measureImage(null,false,false);
				if(ofs>0 && ofs-len<windowWidth){
					drawImageItem(g,null,startx+ofs-len,starty,startx,startx+windowWidth,false,false);
				}
			}
			// Each step left is the item's width minus spacing, matching the cached layout.
			ofs-=len-spacing;
		}
		// The second pass redraws the selected item on top in its own style, at the recorded
		// position. It is measured with that style's padding, so its width can differ from the
		// cached one.
		if(selected>=0 && selected<items.size()){
			thisItem=(MenuItem)items.elementAt(selected);
			if(thisItem.textItem){
				len=measureText(thisItem.label,true,false);
				if(sel>0 && sel-len<windowWidth){
					drawTextItem(g,thisItem.label,startx+sel-len,starty,startx,startx+windowWidth,true,false);
				}
			}
			else{
				len=measureImage(null,true,false);
				if(sel>0 && sel-len<windowWidth){
					drawImageItem(g,null,startx+sel-len,starty,startx,startx+windowWidth,true,false);
				}
				
			}
		}
		// Last, the focused item is drawn on top in focus style, unless it is also the selected
		// one.
		if(cursor>=0 && cursor<items.size() && cursor!=selected){
			thisItem=(MenuItem)items.elementAt(cursor);
			if(thisItem.textItem){
				len=measureText(thisItem.label,false,true);
				if(foc>0 && foc-len<windowWidth){
					drawTextItem(g,thisItem.label,startx+foc-len,starty,startx,startx+windowWidth,false,true);
				}
			}
			else{
				len=measureImage(null,false,true);
				if(foc>0 && foc-len<windowWidth){
					drawImageItem(g,null,startx+foc-len,starty,startx,startx+windowWidth,false,true);
				}
			}
		}
	}
	
	private int drawImageItem(Graphics g, Image thisImage, int ofs,int starty, int startx,int endx, boolean sel, boolean foc){
		int width=0;
		int height=0;
		int pad=0;
		height=getItemHeight();
		// Side padding is the width of the style's left cap glyph: 0 when selected, 6 when focused
		// only, 3 when plain.
		if(foc){
			if(sel) pad=theme.getGlyphWidth(0);
			else pad=theme.getGlyphWidth(6);
		}
		else{
			if(sel) pad=theme.getGlyphWidth(0);
			else pad=theme.getGlyphWidth(3);
		}
		// An item without an image is drawn as an empty frame.
		width=(thisImage==null?0:thisImage.getWidth())+2*pad;
		drawFrame(g,ofs,starty,width,startx,endx,height,sel,foc);
		if(thisImage!=null)g.drawImage(thisImage,ofs+pad,starty+height/2,Graphics.VCENTER | Graphics.LEFT);
		// The result is the frame width plus padding, matching measureImage.
		return width+padding;		
	}
	
	private int drawTextItem(Graphics g, String label, int ofs, int starty, int startx, int endx, boolean sel, boolean foc){
		int width=0;
		int height=0;
		int pad=0;
		
		height=getItemHeight();
		if(foc){
			if(sel) pad=theme.getGlyphWidth(0);
			else pad=theme.getGlyphWidth(6);
		}
		else{
			if(sel) pad=theme.getGlyphWidth(0);
			else pad=theme.getGlyphWidth(3);
		}
		
		// Same width rule as measureText, so the frame matches the measured width.
		width=TextUtil.stringWidth(label)+2*pad;
		drawFrame(g,ofs,starty,width,startx,endx,height,sel,foc);
		TextUtil.drawString(label,ofs+pad,starty+height/2,Graphics.VCENTER | Graphics.LEFT);
		
		return width+padding;
	}

	
	/**
	 * Draws a left cap glyph at ofs, a middle glyph repeated between the caps, and a right cap
	 * anchored to the frame's right edge. Each style's set starts at frameType and uses +1 for the
	 * right cap and +2 for the middle.
	 */
	private void drawFrame(Graphics g, int ofs, int starty, int width, int startx, int endx, int height, boolean sel, boolean foc){
		int pad=0;
		int capHeight=0;
		int frameType=0;
		if(foc){
			if(sel){
				pad=theme.getGlyphWidth(0);
				capHeight=theme.getGlyphHeight(0);
				frameType=0;
			}
			else{
				pad=theme.getGlyphWidth(6);
				capHeight=theme.getGlyphHeight(6);
				frameType=6;
			}
		}
		else{
			if(sel){
				pad=theme.getGlyphWidth(0);
				capHeight=theme.getGlyphHeight(0);
				frameType=0;
			}
			else{
				pad=theme.getGlyphWidth(3);
				capHeight=theme.getGlyphHeight(3);
				frameType=3;
			}
		}
		
		theme.drawGlyph(g,frameType,ofs,starty);
		
		int frameStart=ofs+pad;
		int frameStop=ofs+width-pad;
		
		// Only the repeated middle is clipped to startx..endx; the caps are drawn unclipped.
		if(frameStart<startx) frameStart=startx;
		if(frameStop>endx) frameStop=endx;
		if((frameStop-frameStart)>0){
			theme.drawRepeated(g,frameType+2,frameStart,starty,frameStop-frameStart);
		}
		
		theme.drawAnchored(g,frameType+1,ofs+width,starty,Graphics.TOP | Graphics.RIGHT);
		
		// When the item is taller than the cap glyph, the area below is filled with a left column,
		// a tiled centre and a right column. These come from a second glyph set, 9, 12 or 15 by
		// style, plus 1 and 2.
		if(height>capHeight){
			int midSheet=0;
			if(foc){
				if(sel) midSheet=9;
				else midSheet=15;
			}
			else{
				if(sel) midSheet=9;
				else midSheet=12;
			}
			
			
			Game.painter.tileColumn(g,ofs,starty+theme.getGlyphHeight(frameType),starty+height,theme,midSheet);
			Game.painter.drawTiledArea(g,ofs+theme.getGlyphWidth(midSheet),starty+theme.getGlyphHeight(frameType),ofs+width-theme.getGlyphWidth(midSheet+1),starty+height,theme,midSheet+2);
			Game.painter.tileColumn(g,ofs+width-theme.getGlyphWidth(midSheet+1),starty+theme.getGlyphHeight(frameType),starty+height,theme,midSheet+1);
		}
	}
	
	/**
	 * Text width plus cap padding on each side plus padding. addItem, restoreState and
	 * replaceLabel cache the plain-style result.
	 */
	private int measureText(String label, boolean sel, boolean foc){
		int width;
		int pad=0;
		if(foc){
			if(sel) pad=theme.getGlyphWidth(0);
			else pad=theme.getGlyphWidth(6);
		}
		else{
			if(sel) pad=theme.getGlyphWidth(0);
			else pad=theme.getGlyphWidth(3);
		}
		
		width=TextUtil.stringWidth(label)+pad*2+padding;
		
		return width;
	}
	
	private int measureImage(Image thisImage, boolean sel, boolean foc){
		int width;
		int pad=0;
		if(foc){
			if(sel) pad=theme.getGlyphWidth(0);
			else pad=theme.getGlyphWidth(6);
		}
		else{
			if(sel) pad=theme.getGlyphWidth(0);
			else pad=theme.getGlyphWidth(3);
		}
		
		width=(thisImage==null?0:thisImage.getWidth())+pad*2+padding;
		
		return width;
	}
	
	/**
	 * A positive height from the constructor wins; otherwise glyph 0's height is used, or 0
	 * without a theme.
	 */
	public final int getItemHeight(){
		if(itemHeight>0) return itemHeight;
		else if(theme!=null) return theme.getGlyphHeight(0);
		else return 0;
	}

	/**
	 * Hit-tests screen x against the layout paint uses and returns the item under it, or null. It
	 * applies the same focus clamp to scrollPos but ignores any pending scrollDelta.
	 */
	public final MenuItem getItemAt(int startx, int windowWidth, int x){
		MenuItem thisItem;
		int len;
		int contentLength=0;
		int onScreen=0;
		if(items == null)return null;
		if(items.size()==0)return null;
		int focLength=((Integer)widths.elementAt(cursor)).intValue();
		
		for(int i=0;i<items.size();i++){
			contentLength+=((Integer)widths.elementAt(i)).intValue()-spacing;
			if(i<=cursor)onScreen+=((Integer)widths.elementAt(i)).intValue()-spacing;
		}
		if(scrollPos-contentLength+onScreen-focLength<0){
			scrollPos=contentLength-onScreen+focLength;
		}
		else if(scrollPos-contentLength+onScreen>windowWidth){
			scrollPos=contentLength-onScreen+windowWidth;
		}
		
		int ofs=scrollPos;
		for(int i=items.size()-1;i>=0;i--){
			thisItem=(MenuItem)items.elementAt(i);

			if(thisItem.textItem){
				len=measureText(thisItem.label,false,false);
				if(ofs>0 && ofs-len<windowWidth){
					// The hit range is half-open, from the left edge inclusive to the right edge
					// exclusive. Where neighbours overlap, the higher-index item wins because it
					// is checked first.
					if(x-startx>=ofs-len && x-startx<ofs) return thisItem;
				}
			}
			else{
				len=measureImage(null,false,false);
				if(x-startx>=ofs-len && x-startx<ofs) return thisItem;
			}
			ofs-=len-spacing;
		}
		return null;
	}
	
	//checks for menu items of type 5.
	public final boolean hasItemType5(int unused){
		if(items.size()>0){
			for(int i=0;i<items.size();i++){
				if(((MenuItem)items.elementAt(i)).id==5){
					return true;
				}
			}
		}
		return false;
	}
	
	//clamps the pending scroll delta to the content bounds and applies it
	public final void applyScrollDelta(int unused, int windowWidth){
		int contentLength=0;
		// An empty bar has nothing to scroll, so the pending delta is dropped.
		if(items.size()==0){
			scrollDelta=0;
			return;
		}
		for(int i=0;i<items.size();i++){
			contentLength+=((Integer)widths.elementAt(i)).intValue()-spacing;
		}
		
		int activeScrollDelta=scrollDelta;
		// Same bounds as in paint, but applied even when the content fits the window, and then
		// made permanent.
		if(scrollPos+activeScrollDelta-spacing>contentLength)
			activeScrollDelta=contentLength-scrollPos+spacing;
		else if(scrollPos+activeScrollDelta<windowWidth)
			activeScrollDelta=windowWidth-scrollPos;
		
		scrollPos+=activeScrollDelta;
		scrollDelta=0;
		
	}
	
	/**
	 * Returns scrollPos as it was after the last addItem or restoreState, or 0 after clear.
	 */
	public final int getSavedOffset(){
		return savedOffset;
	}

}
