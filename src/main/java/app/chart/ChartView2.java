/*
 * Lays out and paints a multi-panel time-series chart as an Android View, and routes touch and
 * pinch gestures to the date axis, the crosshair, user drawings and the panels. Painting goes
 * through OffscreenBuffers. A base bitmap holds the y-scale strips, panel fills, grids, axis
 * labels, value markers, series, dividers and date labels. An overlay bitmap holds the panel
 * overlays and the crosshair, and both bitmaps are copied to the screen at the end of onDraw.
 * requestRedraw sets needsLayout, so the next onDraw rewires back-references, resolves indicator
 * parameters and recomputes every rectangle before it paints. Crosshair and date-label drags set
 * useCachedFrame, so that frame redraws only the overlay.
 */
package app.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.Hashtable;

public class ChartView2 extends View implements ScaleGestureDetector.OnScaleGestureListener {

	
	/**
	 * Static, so every instance shares it, and each constructor overwrites it with its own display
	 * density. It scales the touch radii in onTouchEvent, for example 20 * 2 = 40 px on a
	 * density-2 screen.
	 */
	public static float density = 1f;
	
	public PanelManager chartPanels = null; 
																																																							
	public ArrayList masterDataSeries = null;  
	public ArrayList indicators = null;  
	public RenderState yScale = null; 

	public RectF   frame = null;
	public TimeAxis   dateScalePanel = null;
	public ChartViewport     dateScale =  null;
	public boolean needsLayout = false;
	public boolean crosshairOn = false; 
	
	public ScaleGestureDetector scaleDetector = null;
	public GestureDetector gestureDetector = null;
	public Boolean scrolling = Boolean.FALSE;
	public Boolean scaling = Boolean.FALSE;
	
	public DragHandle selectionMarkerPrototype = null;
	public PlotSettings gridPrototype = null;
	public CrosshairRenderer crosshair = null;
	public Drawing userDrawing = null;
	public AreaRenderer userDrawingListener = null;
	public LocatorWrapper priceAlertListener = null;
	public Drawing selectedDrawing = null;
	public OffscreenBuffers scxDrawingCache = null;
	public FillStyle fillStyle = null;
	public StrokeStyle panelsRectLineStyle = null;
	public Paint paint = null;
	
	//Factories
	public PointPool pointFObjectsPool = null;
	public IndicatorFactory indicatorsFactory= null;
	
	private void setIndicators(ArrayList indicators) {
		this.indicators = indicators;
	}
	
	/**
	 * Creates a panel and frees height for it by shrinking the existing panels until the weights
	 * sum to no more than 1. Each pass takes spare * weight from every panel. With existing
	 * weights 0.6 and 0.4 and a new weight of 0.2, spare is 0.2, so the panels drop to 0.48 and
	 * 0.32 and the next pass ends. If the existing weights sum below 1 (say 0.5), spare is
	 * negative and nothing shrinks.
	 */
	public final ChartLayer addPanel() throws Exception{
		
		PanelManager cp = getChartPanels();
		
		ChartLayer p = new ChartLayer(this, 0.2f );

		float heightSum = 0;
		try {
			float weightSum = p.scale;
			
			do {
				float totalSpare = 0;
				for (ChartLayer pp : (ArrayList<ChartLayer>) cp.panels) {
					totalSpare += pp.scale;
				}
				// height weight the panels use beyond the available space
				float spare = -(1f - totalSpare - weightSum);
				
				// The small threshold ends the loop when float rounding leaves a tiny positive
				// excess after an exact proportional shrink.
				if (spare <= 0 || spare <= 0.00001d) 
					break;
						
				boolean grown = false;				
				for (ChartLayer pp : (ArrayList<ChartLayer>) cp.panels) {
					float d = spare * pp.scale;
					float oldWeight = pp.scale;
					float newWeight = oldWeight - d;
					// A panel with a non-NaN minimum weight (scaleStep) keeps its weight if
					// shrinking would not leave it above that minimum. Other panels then shrink
					// less than needed, so the loop repeats until the excess is gone or no panel
					// can shrink.
					if (Float.isNaN(pp.scaleStep) == false && 
					    !(newWeight > pp.scaleStep)) continue;
					grown = true;
					pp.scale = newWeight;
				}
				
				if (grown == false) {
					throw new Exception("Insufficient height. Other panels use too much height. You have to update minimum " + 
										"height weight of existing panels to free some space.");
				}
				
			}while (true);
			
		}
		catch (Exception e) {
			// Any exception from the shrinking loop lands here. The new panel then takes all
			// remaining free space, provided that space is at least its minimum weight. When the
			// minimum is NaN the comparison is false, so the exception is rethrown.
			for (ChartLayer pp : (ArrayList<ChartLayer>) cp.panels) {
				heightSum += pp.scale;
			}
			
			float freeSpace = 1 - heightSum;
			if (freeSpace >= p.scaleStep)
				p.scale = freeSpace;
			else
				throw e;
		}
		
		// The panel is appended only after the weights are settled. Dividers are rebuilt so that
		// one exists between the new panel and the panel above it.
		cp.panels.add(p);
		p.setModel(cp.chart);
		cp.rebuildDividers();
		
		return p;
	}

	@Override
	public final void onDraw(Canvas canvas) {
	
		super.onDraw(canvas);
		
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		
		
		// The offscreen buffers are created lazily at the first draw. When the canvas size
		// changes, the old bitmaps are recycled to release their pixel memory, and both bitmaps
		// are recreated at the new size.
		if (scxDrawingCache.canvas == null) {
			scxDrawingCache.createBuffers(width, height);
		}
		else {
			if (width != scxDrawingCache.bitmap.getWidth() || 
				height != scxDrawingCache.bitmap.getHeight() ) {
				if (scxDrawingCache.bitmap != null) {
					scxDrawingCache.bitmap.recycle();
					scxDrawingCache.bitmap = null;
				}

				if (scxDrawingCache.overlayBitmap != null) {
					scxDrawingCache.overlayBitmap.recycle();
					scxDrawingCache.overlayBitmap = null;
				}			
				
				scxDrawingCache.canvas = null;
				scxDrawingCache.overlayCanvas = null;
				scxDrawingCache.createBuffers(width, height);
			}
		}
		
		PanelManager cp       = this.chartPanels;
		TimeAxis dateLabels = this.dateScalePanel;
		
		// The layout pass runs only after requestRedraw or setNeedsLayout(true). Back-references
		// are reassigned every time, because panels, axes and renderers may have been replaced
		// through the public fields and setters since the last layout.
		if (needsLayout) {

			ChartViewport dateScale = this.dateScale;
			
			cp.chart = this; 
			this.yScale.owner = this;
			dateScale.chart = this;
			dateLabels.chart = dateScale; 

			for (ChartLayer p : (ArrayList<ChartLayer>) cp.panels) {
			
				p.setModel(cp.chart);
				
				// A failure while wiring one panel is logged, and the loop goes on to the next
				// panel.
				try {
					p.yMapper.setPlot(p);
					
					//get grid renderer for this plot
					if (p.gridRenderer == null) {
						// The grid renderer is copied from the view's prototype only on a panel's
						// first layout. After that the panel keeps its own settings.
						p.gridRenderer = new PlotSettings(p.model.getGridPrototype());
					}
					p.gridRenderer.area = p;
					
					//configure renderers
					p.renderer.chart = p;
					for (SeriesRenderer sr : (ArrayList<SeriesRenderer>) p.seriesList) {
						sr.panel = p;
					}
				
					for (Drawing d : (ArrayList<Drawing>) p.markers) {
						
						d.chart = p;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			//resolve parameters that accept dataseries
			ArrayList<ChartIndicator> indicators = getIndicators();
			for (ChartIndicator ind : indicators) {
				ArrayList parameters = ind.parameters;
				for (Object parr : parameters) {
					Property par = (Property)parr;
					
					// parameter bound to the master symbol
					if (par.type == 7) {
						par.value = getMasterSymbol();
					}
					
					// parameter bound to a data series of the master symbol
					if (par.type == 8)  {
				
						// Keeps the suffix from the first dot onward and swaps in the master
						// symbol. For example, "OLD.close" with master symbol "NEW" becomes
						// "NEW.close", which is then looked up among the panels' series. The
						// parameter becomes null if no series has that name.
						String dsName = ((IndexedSeries)par.value).name;
						int index = dsName.indexOf(".");
						String postfix = dsName.substring(index, dsName.length());
						dsName = getMasterSymbol().concat(postfix);
						par.value = this.findDataSeries(dsName);
					}
				}
			}
			
			// The date axis is refreshed and laid out once here, so its top and bottom strips give
			// the vertical limits of the content rectangle. It is refreshed and laid out again
			// after the y-scale rectangles are set.
			dateScale.refresh();

			//layout date scale so we know what the margins will be
			TimeAxis dt = this.getDateScalePanel();
			dt.updateLayout();
			
			RectF frame = this.frame;
			RectF content = new RectF(frame.left, dt.topRect.bottom, frame.right, frame.bottom - dt.bottomRect.height());
			
			//calculate y scale layout
			RenderState yScale = getYScale();
			RectF bounds = yScale.bounds; bounds.setEmpty();
			RectF rect = yScale.rect; rect.setEmpty();
			
			ArrayList<ChartLayer> panels = yScale.owner.getChartPanels().panels;
			
			for (ChartLayer p : panels) {
				// Auto-ranging runs before label measuring, because the strip width below depends
				// on each axis's maxValue.
				if (p.yMapper.needsLayout) p.yMapper.autoRange();
			}
			
			float sectionWidth = 0;
			// The strip width is computed only when layer is 1. Otherwise it stays 0, and both
			// y-scale strips get zero width. It is the widest over all panels of the maxValue
			// label plus a 5 px gap plus margins.end and margins.step. For example, 40 + 5 + 4 + 6
			// gives 55.
			if (yScale.layer == 1) {
				for (ChartLayer p : panels) {
					YAxisRenderer axr = p.yMapper;
					Bounds4 margins = axr.margins;
					
					float w = 0;
					w = axr.measureLabel(axr.maxValue).width()
							+ 5
							+ margins.end
							+ margins.step;
				
					if (w > sectionWidth)
						sectionWidth = w;
					
				}
			}
			
			float contentLeft = content.left;
			float contentRight = content.right;
			
			// A locked scale gets a strip on the right edge and a visible scale gets one on the
			// left. Both can be set at once, and they share the same width.
			if (yScale.isLocked()) 
				rect.set(contentRight - sectionWidth, content.top, 
						 contentRight, content.bottom);

			if (yScale.isVisible()) {
			
				bounds.set(contentLeft, 
						   content.top, 
						   sectionWidth + contentLeft, 
						   content.bottom);
			}
			
			dateScale.refresh();
			dt.updateLayout();
			
			//layout the panels 
			RectF panelArea = cp.bounds;
			// The panel area is the content rectangle minus both strips. With a frame from 0 to
			// 1000 and 55 px strips on both sides, the panels span x 55 to 945.
			panelArea.set(yScale.bounds.width() + frame.left, 
						  content.top, 
						  frame.right - rect.width(), 
						  content.bottom);
						  
			try {
				// Layout failures are logged, and needsLayout is still cleared below. Layout is
				// therefore not retried until the next requestRedraw.
				cp.layoutPanels(); 
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
			
			needsLayout = false;
		}
			
		//draw chart on the offscreen canvas
		OffscreenBuffers cache = scxDrawingCache;
		
		// The overlay is cleared on every frame. The base bitmap is erased only on a full redraw,
		// so a cached frame reuses last frame's chart pixels under a fresh overlay.
		cache.overlayBitmap.eraseColor(Color.TRANSPARENT);
		
		CrosshairRenderer crosshair = this.crosshair;
		
		if (useCachedFrame == false) {
		
			cache.bitmap.eraseColor(Color.WHITE);
		
			//draw y scale
			Canvas c = cache.canvas;
	        
	        RenderState yScale = getYScale();
	        
	        c.save();
	    	    	
	    	// Both strips use the scale's own paint. The fill style is applied to each strip's
	    	// rectangle before drawing, so its geometry matches the area being filled.
	    	if (yScale.isVisible()) {
	    		RectF area = yScale.bounds;
	    	
	    		FillStyle fillStyle = yScale.fillStyle;
		    	Paint paint = yScale.paint;
		    	
		    	if (fillStyle != null) {
		    		fillStyle.apply(paint, area);
		    	}
		    	c.drawRect(area, paint);
	    	}
	    	
	    	if (yScale.isLocked()) {
	    		
	    		RectF area = yScale.rect;
	    		
	    		FillStyle fillStyle = yScale.fillStyle;
		    	Paint paint = yScale.paint;
		    	
		    	if (fillStyle != null) {
		    		fillStyle.apply(paint, area);
		    	}
		    	c.drawRect(area, paint);
	    	}
	    	
	        c.restore();
			
			c = cache.canvas;
		    
		    // Each panel paints its background, then its grid, y-axis strips and labels, and value
		    // markers. It then draws its series clipped to its bounds, and finally its renderer
		    // clipped to the plot rectangle. Later layers cover earlier ones.
		    for (ChartLayer layer : (ArrayList<ChartLayer>) cp.panels) {
		    	
		    	//fill rect
		    	FillStyle fillStyle = layer.fillStyle;
		    	Paint paint = layer.paint;
		    	RectF plotRect = layer.plotRect;
		    	
		    	if (fillStyle != null) {
		    		fillStyle.apply(paint, plotRect);
		    	}
		    	c.drawRect(plotRect, paint);
		    	
				
				//draw grid
		    	c.save();
		    	PlotSettings gr = layer.gridRenderer;
		    	
		    	// A value of 1 skips the grid entirely. Otherwise the result of
		    	// IndicatorUtils.toZeroBased is tested as bits: bit 1 draws vertical lines at the
		    	// date axis ticks, and bit 2 draws horizontal lines at the y-axis markers.
		    	int ty = gr.width;
		    	
		    	if (ty != 1) {
		    	
			    	StrokeStyle lineStyle = gr.stroke;
			    	Paint paint1 = gr.paint;
			    	lineStyle.applyTo(paint1);
		    		
		    		// vertical lines at the date ticks
				    if ((IndicatorUtils.toZeroBased(ty) & 1) == 1) {
						ArrayList markers = gr.area.model.getDateScalePanel().tickDates;
						if (markers.size() != 0) {
							ChartLayer area = gr.area;
							RectF plotRect2 = area.plotRect;
							
							float bottom = plotRect2.bottom;
					    	float top = plotRect2.top;
					    	
					    	ChartViewport ds = area.model.getDateScale();
					    	
					    	// All lines are gathered into one Path, so the grid is drawn with a
					    	// single call.
					    	Path gridPath = new Path();
							for (BarDate m : (ArrayList<BarDate>) markers) {
								float x = ds.valueToX(m);
								gridPath.moveTo(x, top); 
								gridPath.lineTo(x, bottom);
							}

							c.drawPath(gridPath, paint1);
						}
		    		}
					
		    		// horizontal lines at the value ticks
				    if ((IndicatorUtils.toZeroBased(ty) & 2) == 2) {
		    			YAxisRenderer yaxis = gr.area.yMapper;
		    			ArrayList markers = yaxis.markers;
						if (markers.size() != 0) {
							RectF plotRect2 = gr.area.plotRect;
							
							float left = plotRect2.left;
							float right = plotRect2.right;
					    	
							Path gridPath = new Path();
							for (Float m : (ArrayList<Float>) markers) {
								float y = yaxis.toPixelY(m);	
								gridPath.moveTo(left, y); 
								gridPath.lineTo(right, y);
							}
							
							c.drawPath(gridPath, paint1);
						}
					}
		    	}
		    	
		    	c.restore();
		    	
		    	//draw y axis
		    	YAxisRenderer yAxis = layer.yMapper;
		    	
		    	if (yAxis != null) {
		    		RenderState ys = yAxis.plot.model.getYScale();
	    			Paint p = yAxis.gridPaint;
	    			RectF labelRect = yAxis.labelRect;
	    			
	    			// The label strip of a locked scale and the axis strip of a visible scale are
	    			// both filled with the axis's valueScale style, each applied to its own
	    			// rectangle.
	    			if (ys.isLocked()) {
	    				FillStyle fs = yAxis.valueScale; 
	    				if (fs != null) {
				    		fs.apply(p, labelRect);
				    	}
				    	c.drawRect(labelRect, p);
	    			}
	    			RectF axisRect = yAxis.plotRect;
	    			if (ys.isVisible()) {
	    				FillStyle fs = yAxis.valueScale; 
	    				if (fs != null) {
				    		fs.apply(p, axisRect);
				    	}
				    	c.drawRect(axisRect, p);
	    			}
		    		
		    		ArrayList markers = yAxis.markers;
		    		
		    		if (markers.size() != 0) {
			    		Paint paint1 = yAxis.labelPaint;
			    		
			    		TextStyle tls = yAxis.textStyle;
		    			if (tls != null) tls.apply(paint1);
		    			
		    			RenderState axisScale = yAxis.plot.model.getYScale();
		    			
				    	boolean visible = axisScale.isVisible();
				    	boolean locked = axisScale.isLocked();
				    	
				    	// Labels in the visible strip start at its left edge plus margins.end. In
				    	// the locked strip they start 5 px further right, leaving room for the 5
				    	// px tick drawn from the strip's left edge. Each baseline sits a quarter
				    	// of the maxValue label height below the marker's y.
				    	float labelOffset = yAxis.margins.end;
			    		float visibleX = axisRect.left + labelOffset;
			    		float lockedX = labelRect.left + labelOffset + 5;
						float labelHeight = yAxis.measureLabel(yAxis.maxValue).height();
						
						for (Float marker : (ArrayList<Float>) markers) {
							
							float y = yAxis.toPixelY(marker);	
			
							String label = yAxis.formatter.format(marker);
							
							if (locked) {
								float x1 = labelRect.left;
								c.drawLine(x1, y,  x1 + 5, y, paint1);
								c.drawText(label, lockedX, labelHeight / 4f + y, paint1);
							}
							if (visible) {
								c.drawText(label, visibleX, labelHeight / 4f + y, paint1);
							}
						}
		    		}
			    	
			    	//draw markers
			    	for (ChartRenderer mkr : (ArrayList<ChartRenderer>) yAxis.gridLines) {

			    		// Markers whose zoom value is NaN are skipped. For every other marker,
			    		// zoom is the value it is placed at and labelled with.
			    		if (Float.isNaN(mkr.zoom)) continue;
			    		
			    		Paint p1 = mkr.linePaint;
			    		mkr.valueAxis.apply(p1);
			    		
			    		Paint p2 = mkr.fillPaint;
			    		StrokeStyle gridStyle = mkr.gridStyle;
			    		gridStyle.applyTo(p2);
			    		
			    		// The tag paths are rebuilt on every full frame around y 0, and the
			    		// marker's y is passed to drawPath. h2 is half the height of "0.0",
			    		// rounded up. For a 11 px text height, h2 is 6 and halfHeight is 10,
			    		// giving a 20 px tall tag with a 6 px point.
			    		if (mkr.visible) {
			    			Rect r2 = new Rect(); 
			    			p1.getTextBounds("0.0", 0, 3, r2);
			    				
			    			float h2 = (float)Math.ceil(r2.height() / 2d);
			    			
			    			// In the right-hand label strip the tag's point is at the strip's left
			    			// edge. The label starts h2 right of the point and h2 below the
			    			// marker's y.
			    			if (!labelRect.isEmpty()) {
			    				float x1 = labelRect.left;
			    				float x2 = labelRect.right;
			    				mkr.linePath = new Path();
		    					mkr.linePath.moveTo(x1, 0);
		    					float halfHeight = h2 + 4;
		    					mkr.linePath.rLineTo(h2, -halfHeight);
		    					float span = x2 - x1 - h2;
		    					mkr.linePath.rLineTo(span, 0);
		    					mkr.linePath.rLineTo(0, halfHeight * 2);
		    					mkr.linePath.rLineTo(-span, 0);
		    					mkr.linePath.rLineTo(-h2, -halfHeight);
		    					
		    					mkr.scaleMin = x1 + h2;
		    					mkr.scaleMax = h2;
			    			}
			    			
			    			// In the left-hand axis strip the shape is mirrored, so the point sits
			    			// on the strip's right edge facing the plot.
			    			if (!axisRect.isEmpty()) {
			    				float x1 = axisRect.left;
			    				float x2 = axisRect.right;
			    				mkr.fillPath = new Path();
		    					mkr.fillPath.moveTo(x2, 0);
		    					float halfHeight = h2 + 4;
		    					mkr.fillPath.rLineTo(-h2, -halfHeight);
		    					float span = x1 - x2 + h2;
		    					mkr.fillPath.rLineTo(span, 0);
		    					mkr.fillPath.rLineTo(0, halfHeight * 2);
		    					mkr.fillPath.rLineTo(-span, 0);
		    					mkr.fillPath.rLineTo(h2, -halfHeight);
		    					
		    					mkr.scaleStep = x1 + h2;
		    					mkr.offset = h2;
			    			}
			    		}
			    		
			    		// The paths stay stored on the marker, so a tag built on an earlier frame
			    		// is still drawn even when visible is now false. A line across the plot at
			    		// the marker's value follows.
			    		if (mkr.fillPath != null || mkr.linePath != null) {
			    			String s1 = mkr.priceFormat.format(mkr.zoom);
			    			
			    			float y = yAxis.toPixelY(mkr.zoom);
			    			
			    			if (mkr.fillPath != null) {
			    				gridStyle.applyTo(p2);
			    				mkr.drawPath(mkr.fillPath, c, y);
			    				c.drawText(s1, mkr.scaleStep , mkr.offset + y , p1);
			    			}
			    			
			    			if (mkr.linePath != null) {
			    				gridStyle.applyTo(p2);
			    				mkr.drawPath(mkr.linePath, c, y);
			    				c.drawText(s1, mkr.scaleMin, mkr.scaleMax + y, p1);
			    			}
			    			
			    			RectF plotArea = yAxis.plot.plotRect;
			    	    	c.drawLine(plotArea.left, y, plotArea.right, y, mkr.gridPaint);
			    		}
			    	}
		    	} 
		    	
		    	//clip chart data
		    	c.save();
		    	
		    	// From API 26 the clip intersects with the current clip. Older versions use
		    	// Region.Op.REPLACE, because newer platforms reject clip operations that can
		    	// enlarge the clip.
		    	if (Build.VERSION.SDK_INT >= 26) {
		    		c.clipRect(layer.bounds); 
				}
		    	else {
		    		c.clipRect(layer.bounds, Region.Op.REPLACE); 
		    	}
				
				if (layer.seriesList != null)
					for (SeriesRenderer pr : (ArrayList<SeriesRenderer>) layer.seriesList) {
						pr.draw(c);
					}
		    	
		    	c.restore();

		    	c.save();
		    	
		    	if (Build.VERSION.SDK_INT >= 26) {
		    		c.clipRect(plotRect); 
				}
		    	else {
		    		c.clipRect(plotRect, Region.Op.REPLACE); 
		    	}
		    	
				layer.renderer.draw(c);

		    	c.restore();
		    }

		    
		    //draw panel dividers
		    for (RangeScroller ds : (ArrayList<RangeScroller>) cp.dividers) {
		    	c.save();
		    	
		    	StrokeStyle s = ds.style;
		    	Paint paint1 = ds.paint;
		    	s.applyTo(paint1);
		    	
		    	Path path = new Path();
		    	
		    	float top = ds.end.plotRect.top;
		    	RectF bounds = ds.bounds;
		    	path.moveTo(bounds.left, top);
		    	path.lineTo(bounds.right, top);
		    	path.close();
		    	    	    	
		    	c.drawPath(path, paint1);
		    	c.restore();
		    }
		    
		    // Date scale
		    c = cache.canvas;
		    
		    //draw dates
		    try {
		    	// A failure drawing the date labels is logged, so the panel frame and the overlay
		    	// still get drawn.
		    	dateLabels.draw(c);
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    }
		    
		    //draw rectangle around the panels area
		    cache.canvas.drawRect(cp.bounds, this.paint);
		    
		    cp.drawPanels(cache.overlayCanvas);
		    
	        //draw crosshair
		    if (crosshairOn && crosshair != null) 
	        	crosshair.draw(cache.overlayCanvas);
			
		    for (ScaleFlags f : (ArrayList<ScaleFlags>) getDateScalePanel().items) {
				getDateScalePanel();
			}
		}
		else {
			
			// Cached-frame path: only the overlay is repainted. The flag is then cleared, so the
			// next invalidate repaints fully unless a drag sets the flag again.
			cp.drawPanels(cache.overlayCanvas);
			
			//draw crosshair
		    if (crosshairOn && crosshair != null) 
	        	crosshair.draw(cache.overlayCanvas);
			
		    for (ScaleFlags f : (ArrayList<ScaleFlags>) getDateScalePanel().items) {
				getDateScalePanel();
			}
		    
			useCachedFrame = false;
		}	

	    //copy buffers to the screen
		canvas.drawBitmap(cache.bitmap, 0, 0, null);
			    
		canvas.drawBitmap(cache.overlayBitmap, 0, 0, null);
	}
		
	
	/**
	 * Set by crosshair and date-label drags so the next onDraw skips the base bitmap. onDraw
	 * resets it after one cached frame.
	 */
	public boolean useCachedFrame = false;
	
	@Override
	public final boolean onTouchEvent(MotionEvent event){
		
		// Masking drops the pointer-index bits, so secondary pointer downs and ups are compared by
		// action type alone.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		PanelManager cp = chartPanels;
		CrosshairRenderer cursor = crosshair; 
		
		// On a down event, the targets are tried in this order: date-axis labels, then the
		// crosshair, then the drawing being created, then each panel's existing drawings.
		if(action == MotionEvent.ACTION_DOWN) {
			//is a scale label being dragged?
			PointF item = new PointF(event.getX(), event.getY());

			boolean hitTest = false;

			//hit test date labels
			for (ScaleFlags f : (ArrayList<ScaleFlags>) getDateScalePanel().items) {
				
				hitTest = Math.abs(0f - item.x) < density * 20f && Math.abs(0f - item.y) < density * 20f;
				if (hitTest) {
					f.enabled = true;
					break;
				}
			}
			
			//drawing
			if (!hitTest) {
				
				if (this.crosshairOn && cursor != null) { 
					//hit test crosshair center, vertical line and horizontal line
					if (Math.abs(cursor.cursorX - item.x) < density * 20f && Math.abs(cursor.cursorY - item.y) < density * 20f) {
						cursor.state = 0;
						hitTest = true;
					}
					else if (Math.abs(cursor.cursorX - item.x) < density * 18f) {
						cursor.state = 1;
						hitTest = true;
					}
					else if (Math.abs(cursor.cursorY - item.y) < density * 18f) {
						cursor.state = 2;
						hitTest = true;
					}

					if (hitTest) {
						cursor.showDateLabel = true;
					}
				}
				
				if (!hitTest) {
					for (ChartLayer cp2 : (ArrayList<ChartLayer>) cp.panels) {
						
						// Only the panel whose view rectangle contains the touch handles it. While
						// a drawing is being created, a touch outside that panel's plot rectangle
						// ends the search without effect.
						if (cp2.viewRect.contains(item.x, item.y)) {
							Drawing udrawing = cp2.model.getUserDrawing();
							ArrayList markers = cp2.markers;
								
							if (udrawing != null) {
								
								//stop if outside the plot rect
								if (cp2.plotRect.contains(item.x, item.y) == false) {
									hitTest = true;
									break;
								}
								
								//user is drawing
								if (udrawing.anchors == 2) {
									// A drawing whose anchors value is 2 is attached to the
									// touched panel here. The next check then routes the touch to
									// it.
									markers.add(udrawing);
									udrawing.chart = cp2;
								}
								
								//if drawing is being created
								if (cp2 == udrawing.chart) {
									udrawing.onTouch(item);
									hitTest = true;
									break;
								}
								
							}
							else {
								// With no drawing in progress, every existing drawing in the panel
								// gets the touch point.
								for (Object marker : markers) {
									((Drawing)marker).onTouch(item);
								}
							}
						}
					}
				}
			}
		}	
		
		// Multi-touch goes only to the scale detector. A single touch goes to the first of these
		// that applies: an active date-label drag, a crosshair drag, or the gesture detector.
		if(event.getPointerCount() > 1){
			scaleDetector.onTouchEvent(event);	
		}
		else {
			
			boolean hitTest = false;
			for (ScaleFlags f : (ArrayList<ScaleFlags>) getDateScalePanel().items) {
				if (f.enabled) {
					hitTest = true;
					break;
				}
			}
			
			if (hitTest) {
				useCachedFrame = true;
				invalidate();
			}
			else if (cursor.showDateLabel) {
				ChartView2 chart = cursor.chart.model;
				
				PointF item = new PointF(event.getX(), event.getY());
				int state = cursor.state;
								
				// Each coordinate is updated only while it lies inside the crosshair panel's plot
				// rectangle. A finger dragged outside therefore leaves the line at its last
				// in-range position.
				if (state == 0) {
					if (item.x <= cursor.chart.plotRect.right && item.x >= cursor.chart.plotRect.left)
						cursor.cursorX = item.x;
					
					if (item.y <= cursor.chart.plotRect.bottom && item.y >= cursor.chart.plotRect.top)
						cursor.cursorY = item.y;
				}

				if (state == 1) {
					if (item.x <= cursor.chart.plotRect.right && item.x >= cursor.chart.plotRect.left)
						cursor.cursorX = item.x;
				}
							
				if (state == 2) {
					if (item.y <= cursor.chart.plotRect.bottom && item.y >= cursor.chart.plotRect.top)
						cursor.cursorY = item.y;
				}
				
				chart.useCachedFrame = true;
				chart.invalidate();
			}
			else {
				gestureDetector.onTouchEvent(event);
			}
		}
		
		// On release, the date-label and crosshair drags end. An active scroll sends the panels a
		// ScrollEvent with direction 3. Otherwise the scaling flag set by onScale is cleared.
		if(action == MotionEvent.ACTION_UP){
			
			for (ScaleFlags f : (ArrayList<ScaleFlags>) getDateScalePanel().items) {
				f.enabled = false;
			}
			
			cursor.showDateLabel = false;
			if(scrolling){
				ScrollEvent scrollEvent = new ScrollEvent(null, null);
				scrollEvent.direction = 3;
				
				scrolling = false;
				
				cp.dispatchTouch(scrollEvent);
				return true;
			}
			else scaling = false;
		}
		// Returning true keeps this view receiving the rest of the gesture stream.
		return true;
	}		
		
	@Override
	@SuppressLint("NewApi")
	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		
		// Index 1 marks the start of a pinch. The date axis gets the first chance to handle it.
		// The do-while(false) is a breakable block, so the panels are asked only if the axis
		// declines.
		ChartPoint event = new ChartPoint();
		event.index = 1;//ScaleEvent.BEGAN
		event.position = new PointF(detector.getFocusX(), detector.getFocusY());

		float scaleFactor = detector.getScaleFactor();
		event.value = scaleFactor;
		
		detector.getCurrentSpanX();
		detector.getCurrentSpanY();
		
		boolean res = false;
		do {
			
			res = dateScalePanel.onTouchEvent(event);
			if (res) break;
			
			res = chartPanels.dispatchScale(event);
	    	
	    } while (false);
	    
	    return res;
	}
	
	@Override
	@SuppressLint("NewApi")
	public final boolean onScale(ScaleGestureDetector detector) {
		
		ChartPoint event = new ChartPoint();
		event.index = 2;//ScaleEvent.MOVED
		
		float scaleFactor = detector.getScaleFactor();
		event.value = scaleFactor;
		
		detector.getCurrentSpanX();
		detector.getCurrentSpanY();
		event.position = new PointF(detector.getFocusX(), detector.getFocusY());

		// Cleared again on ACTION_UP when no scroll is active.
		scaling = true;
		
		boolean res = false;
		do {
			
			res = dateScalePanel.onTouchEvent(event);
			if (res){
				invalidate();
				return true;
			}

			res = chartPanels.dispatchScale(event);
			if (res){
				invalidate();
				return true;
			}

	    } while (false);
		
		// Returning false tells ScaleGestureDetector that the event was not consumed. It then
		// keeps its previous span, so the next scale factor is measured from the last accepted
		// step.
		return false;
	}
	
	@Override
	public final void onScaleEnd(ScaleGestureDetector detector) {
		
		ChartPoint event = new ChartPoint();
		event.index = 3;//ScaleEvent.ENDED

		event.position = new PointF(detector.getFocusX(), detector.getFocusY());
		// Unlike the begin and move events, the end event goes to both the date axis and the
		// panels, so each can finish its own pinch state.
		dateScalePanel.onTouchEvent(event);
		chartPanels.dispatchScale(event);
	}

	
	
	/**
	 * Counts the records of the first master series, and returns 0 when no master series is set.
	 */
	public int getRecordsCount() {
		
		ArrayList series = getMasterDataSeries();
		if (series.size() == 0)
			return 0;
		
		IndexedSeries master = (IndexedSeries) series.get(0);
		return master.size();
	}
	
	/**
	 * Returns the part of the first master series name before its first dot, so "NEW.close" yields
	 * "NEW". A name without a dot yields null.
	 */
	public String getMasterSymbol() {

		IndexedSeries ime = getMasterDataSerie();
		
		String label = ime.name;
		int i = label.indexOf(".");
		if (i != -1) {
			label = label.substring(0, i);
		}
		else {
			label = null;
		}
		
		return label;
	}
	
	
	
	/**
	 * Maps field through EnumOrdinalMap.ordinalMap (indexed from field - 1) to a price suffix. For
	 * example, a field mapping to 1 turns "NEW" into "NEW.open". Any other mapping looks up the
	 * symbol unchanged.
	 */
	public final SortedDataSeries findPriceSeries(int field, String symbol) {
		
		String suffix;
		switch (EnumOrdinalMap.ordinalMap[field - 1]) {
			case 1:
				suffix = ".open";
				symbol = symbol.concat(suffix);
				break;
			case 2:
				suffix = ".high";
				symbol = symbol.concat(suffix);
				break;
			case 3:
				suffix = ".low";
				symbol = symbol.concat(suffix);
				break;
			case 4:
				suffix = ".close";
				symbol = symbol.concat(suffix);
				break;
			case 5:
				suffix = ".volume";
				symbol = symbol.concat(suffix);
				break;
			default:
				break;
		}
		
		return findDataSeries(symbol);
	}
	
	/**
	 * Matches names exactly against the series used by the panels' renderers, not against
	 * masterDataSeries. It returns the first match, or null.
	 */
	public final SortedDataSeries findDataSeries(String name) {
		
		for (IndexedSeries series : (ArrayList<IndexedSeries>) getDataSeries()) {
			if (series.name.compareTo(name) == 0) {
				return (SortedDataSeries)series; 
			}
		}
		
		return null;
	}
	
	
	
	public ArrayList getIndicators() {
		return indicators;
	}
	


	/**
	 * Marks layout as stale and schedules onDraw, which recomputes all rectangles before painting.
	 */
	public final void requestRedraw(){
		needsLayout = true; 
		
		invalidate();
	}
	
	
	
	public IndexedSeries getMasterDataSerie(){
		
		ArrayList series = getMasterDataSeries();
		if (series.size() == 0) return null;
		IndexedSeries master = (IndexedSeries) series.get(0);
		return master;
	}
	
	
	public void setPanels(ChartLayer[] panels){
		
		PanelManager cp = chartPanels;
		cp.chart = this;
		cp.setPanels(panels);
	}

	public void setCrosshairOn(boolean crosshairOn){
		this.crosshairOn = crosshairOn;
	}

	/**
	 * Merges one bar into parallel open, high, low, close and volume series keyed by suffix. The
	 * box's owner is the bar key, and left, top, right and bottom carry open, high, low and close.
	 */
	public static void updateBar(Hashtable data, FloatBox box) {

		SortedDataSeries dsOpen = (SortedDataSeries) data.get(".open"); 
		SortedDataSeries dsHigh = (SortedDataSeries) data.get(".high"); 
		SortedDataSeries dsLow = (SortedDataSeries) data.get(".low"); 
		SortedDataSeries dsClose = (SortedDataSeries) data.get(".close"); 
		SortedDataSeries dsVolume = (SortedDataSeries) data.get(".volume"); 
		
		ArrayList<WeightedPoint> opens = dsOpen.items;
		ArrayList<WeightedPoint> highs = dsHigh.items;
		ArrayList<WeightedPoint> lows = dsLow.items;
		ArrayList<WeightedPoint> closes = dsClose.items;
		ArrayList<WeightedPoint> volumes = dsVolume.items;
		
		//is there already a bar for this date?
		if (opens.contains(new WeightedPoint(box.owner, box.left))) {
			//find the bar & replace values
			for (int i=opens.size()-1;  i>=0; i--) {
				WeightedPoint wq = opens.get(i);

				if (wq.key.compareTo(box.owner) == 0) {
					
					WeightedPoint high = highs.get(i);
					WeightedPoint low = lows.get(i);
					WeightedPoint close = closes.get(i);
					
					high.weight = box.top;
					low.weight = box.right;
					close.weight = box.bottom;
					return;
				}

			}
			return;
		}

		//add new bar
		WeightedPoint open = new WeightedPoint(box.owner, box.left);
		WeightedPoint high = new WeightedPoint(box.owner, box.top);
		WeightedPoint low = new WeightedPoint(box.owner, box.right);
		WeightedPoint close = new WeightedPoint(box.owner, box.bottom);
		// A new bar starts with volume 0 and is appended to all five series, which keeps their
		// indexes aligned.
		WeightedPoint volume = new WeightedPoint(box.owner, 0L);

		opens.add(open);
		highs.add(high);
		lows.add(low);
		closes.add(close);
		volumes.add(volume);
	}

	public void setScxPlotTapListener(ScxTapListener listener) {
	}
	
	
	public void setMasterDataSeries(ArrayList masterDataSeries) {
		this.masterDataSeries = masterDataSeries;
	}

	/**
	 * Builds a fresh list on each call in panel and renderer order. A series shared by several
	 * renderers appears once, at its first position.
	 */
	public ArrayList getDataSeries(){
		ArrayList<IndexedSeries> dataSeries = new ArrayList<IndexedSeries>();
		
		for (ChartLayer cp : (ArrayList<ChartLayer>) getChartPanels().panels) {
			
			for (SeriesRenderer r : (ArrayList<SeriesRenderer>) cp.seriesList) {
				ArrayList<IndexedSeries> series = (ArrayList<IndexedSeries>) r.getSeries();
				
				for (IndexedSeries s : series) {
					if (dataSeries.contains(s))
						continue;
					
					dataSeries.add(s);
				}
			}
		}
		
		return dataSeries;
	}
	
	public ArrayList getDataSeriesNames(){
		ArrayList series = getDataSeries(); 
		ArrayList names = new ArrayList();
		
		for (Object serie : series) {
			String name = ((IndexedSeries)serie).name;
			names.add(name);
		}

		return names;
	}
	
	public PanelManager getChartPanels() {
		return chartPanels;
	}
	
	public ChartViewport getDateScale(){
		return this.dateScale;
	}

	public TimeAxis getDateScalePanel() {
		return dateScalePanel;
	}
	
	public ArrayList getMasterDataSeries() {
		return masterDataSeries;
	}

	public ScxTapListener getScxPlotTapListener() {
		return null;
	}



	public CrosshairRenderer getCrosshair() {
		
		return crosshair;
	}

	/**
	 * paint must exist before setPanelsRectLineStyle applies the stroke to it. dateScale must be
	 * created before dateScalePanel, which reads it through getDateScale.
	 */
	public ChartView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		density = context.getResources().getDisplayMetrics().density;

		fillStyle = new FillStyle(1);		
		fillStyle.color = Color.BLACK;
		
		paint = new Paint();
		
		setPanelsRectLineStyle(StrokeStyle.createDefault());
		
		//Selection marker
		selectionMarkerPrototype = new DragHandle();
		
		gridPrototype = new PlotSettings();
		crosshair = new CrosshairRenderer();

		//vertical panel to scale y values
		yScale = new RenderState(this);
		dateScale = new ChartViewport(this);
		dateScalePanel = new TimeAxis(getDateScale());
		
		chartPanels = new PanelManager(this);//List of panels
		masterDataSeries = new ArrayList();
		frame = new RectF();

		needsLayout = true;
		
		scrolling = false;
		scaleDetector =  new ScaleGestureDetector(getContext(), this);
		gestureDetector = new GestureDetector(getContext(), new ChartGestureListener(this));
		
		setIndicators(new ArrayList());
		
		scxDrawingCache = new OffscreenBuffers();
		
		pointFObjectsPool = new PointPool();
		
		setIndicatorsFactory(new IndicatorFactory());
	}

	public void setSelectedDrawing(Drawing drawing) {
		
		this.selectedDrawing = drawing;
	
	}
	public Drawing getSelectedDrawing() {
		return selectedDrawing;
	}
	
	
	//set number of first displayed record on the chart
	public void setFirstVisibleRecord(int i) {
		
		ChartViewport dt = getDateScale();
		// Starts the visible range half a bar before record i's time, so the whole first bar fits.
		// With 60-second bars, minVisible is record i's time minus 30 seconds. i must be a valid
		// index into the first master series.
		dt.minVisible = ((IndexedSeries) dt.chart.getMasterDataSeries().get(0)).timeAt(i).plus(-dt.ratio.seconds / 2);
		
		dt.chart.requestRedraw();
	}
	
	//set number of last displayed record on the chart
	public void setLastVisibleRecord(int i) {
				
		ChartViewport dt = getDateScale();
		// Ends the visible range half a bar after record i's time, the mirror of
		// setFirstVisibleRecord.
		dt.maxVisible = ((IndexedSeries) dt.chart.getMasterDataSeries().get(0)).timeAt(i).plus(dt.ratio.seconds / 2);
		
		dt.chart.requestRedraw();
	}

	/**
	 * An indicator that fails to calculate is logged, taken off its panel and removed from the
	 * list. i is decremented so that the indicator shifted into slot i is not skipped.
	 */
	public final void updateIndicators() {
		ArrayList indicators = getIndicators();
	
	     for (int i = 0; i < indicators.size(); i++) {
	    	 ChartIndicator indicator = (ChartIndicator) getIndicators().get(i);
	    	 
	    	 try {
	    		 indicator.calculateValues();
	    	 }
	    	 catch (Exception ex){
	    		 ex.printStackTrace();
	    		 
	    		 if (indicator != null) {
	    			indicator.removeFromPanel();
	    		    getIndicators().remove(indicator);
	    		    i--;
	    		 }
			 }
	     }
	}

	public void setUserDrawing(Drawing drawing) {

		this.userDrawing = drawing;
	}

	public Drawing getUserDrawing() {
		return userDrawing;
	}

	public OffscreenBuffers getScxDrawingCache() {
		return scxDrawingCache;
	}

	public void setNeedsLayout(boolean needsLayout) {
		this.needsLayout = needsLayout;
	}

	public void setPriceAlertListener(LocatorWrapper listener) {
		this.priceAlertListener = listener;
	}

	public RenderState getYScale() {
		return yScale;
	}

	public void setYScale(RenderState yScale) {
		this.yScale = yScale;
	}

	public StrokeStyle getPanelsRectLineStyle() {
		return panelsRectLineStyle;
	}

	/**
	 * The stroke is applied to paint at once, so the frame drawn around the panel area in onDraw
	 * picks it up.
	 */
	public void setPanelsRectLineStyle(StrokeStyle panelsRectLineStyle) {
		this.panelsRectLineStyle = panelsRectLineStyle;
		
		if (panelsRectLineStyle != null) {
			panelsRectLineStyle.applyTo(paint);
		}
	}

	public PointPool getPointFObjectsPool() {
		return pointFObjectsPool;
	}

	public LocatorWrapper getPriceAlertListener() {
		return priceAlertListener;
	}

	public void setIndicatorsFactory(IndicatorFactory indicatorsFactory) {

		this.indicatorsFactory = indicatorsFactory;
	}

	public IndicatorFactory getIndicatorsFactory() {
		return indicatorsFactory;
	}

	
	@Override
	public final void onMeasure (int widthMeasureSpec, int heightMeasureSpec) { 
		int minw = 100;
		int minh = 100;
		
		int newwidth,newheight; 
		// Decide how much space we want to take 
		int wmode = MeasureSpec.getMode(widthMeasureSpec); 
		int w = MeasureSpec.getSize(widthMeasureSpec); 
		int hmode = MeasureSpec.getMode(heightMeasureSpec); 
		int h = MeasureSpec.getSize(heightMeasureSpec); 
		  
		// EXACTLY takes the given size, while AT_MOST caps the view at 100 px. For example,
		// AT_MOST 600 yields 100, and UNSPECIFIED also yields 100.
		if (wmode == MeasureSpec.EXACTLY) { 
			newwidth = w; 
		} 
		else if (wmode == MeasureSpec.AT_MOST) { 
			newwidth = Math.min(minw,w); 
		} 
		else { 
			newwidth = minw; 
		} 
	  
		if (hmode == MeasureSpec.EXACTLY) { 
			newheight = h; 
		} 
		else if (hmode == MeasureSpec.AT_MOST) { 
			newheight = Math.min(minh,h); 
		} 
		else { 
			newheight = minh; 
		} 
	  
		// Remember the size we said we would take 
		setMeasuredDimension(newwidth,newheight); 
		
		// frame is updated on every measure. Layout reads it only when needsLayout is set, and
		// measuring does not set that flag.
		frame.set(0, 0, newwidth, newheight);
	}

	
	public DragHandle getSelctionMarkerPrototype() {
		return selectionMarkerPrototype;
	}

	public PlotSettings getGridPrototype() {
		return gridPrototype;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public AreaRenderer getUserDrawingListener() {
		return userDrawingListener;
	}

	public void setUserDrawingListener(AreaRenderer userDrawingListener) {
		this.userDrawingListener = userDrawingListener;
	}

	/**
     * Returns view frame rect
     */
	public RectF getFrame() {
		return frame;
	}

}
