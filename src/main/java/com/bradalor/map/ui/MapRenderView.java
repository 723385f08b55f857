/*
 * Draws a Map's lines, markers and open info window by projecting each coordinate to screen pixels
 * around the camera, and turns taps into calls back on that Map. The view keeps no map data of its
 * own: every draw and every tap reads the Map's lists and camera fields. Each draw records the
 * info window's rectangle, and onTouchEvent hit-tests taps against that rectangle.
 */
package com.bradalor.map.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bradalor.map.model.MarkerWrap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * Stand-in renderer for the web map (no map tiles or map engine here): a plain View that places
 * each line and marker of its Map by its coordinates, in Web Mercator around the camera at the
 * camera's Google zoom level, draws the open info window with the marker's title, and reports
 * taps on a marker or on the info window to the Map.
 */
class MapRenderView extends View {
  private final Map map;
  private final float density;
  /**
   * A marker is drawn as an 8 dp dot, and taps count within 1.5 times this radius.
   */
  private final float markerRadius;
  /**
   * A press is a tap only when it moves less than this many pixels along each axis between down
   * and up.
   */
  private final int touchSlop;
  private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint markerBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint windowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Filled by the most recent onDraw and empty when no window is open, so a tap is tested against
   * the window as it was last drawn.
   */
  private final RectF infoWindowRect = new RectF();
  private float downX;
  private float downY;

  MapRenderView(Context context, Map map) {
    super(context);
    this.map = map;
    density = context.getResources().getDisplayMetrics().density;
    markerRadius = 8 * density;
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    setBackgroundColor(0xFFE8EEF1);
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setStrokeJoin(Paint.Join.ROUND);
    markerPaint.setColor(0xFF2E6DB4);
    markerBorderPaint.setStyle(Paint.Style.STROKE);
    markerBorderPaint.setStrokeWidth(2 * density);
    markerBorderPaint.setColor(0xFFFFFFFF);
    windowPaint.setColor(0xFFFFFFFF);
    textPaint.setColor(0xFF333333);
    textPaint.setTextSize(14 * density);
  }

  /** Screen position of a coordinate: Web Mercator pixels relative to the camera at the view's centre. */
  private PointF toScreen(LatLng latLng) {
    // With no camera position set, the view is centred on 0,0.
    LatLng camera = map.cameraPosition != null ? map.cameraPosition : new LatLng(0, 0);
    // Pixel width of the whole world: at zoom 12 and density 2 that is 256 × 2 × 4096 = 2,097,152
    // px.
    double worldSize = 256 * density * Math.pow(2, map.cameraZoomLevel);
    return new PointF((float) ((mercatorX(latLng) - mercatorX(camera)) * worldSize + getWidth() / 2f),
        (float) ((mercatorY(latLng) - mercatorY(camera)) * worldSize + getHeight() / 2f));
  }

  /**
   * Maps longitude -180..180 onto 0..1, with 0° at 0.5.
   */
  private static double mercatorX(LatLng latLng) {
    return (latLng.longitude + 180) / 360;
  }

  private static double mercatorY(LatLng latLng) {
    // Clamping the sine keeps the log finite at the poles. Latitude 0 gives 0.5, and northern
    // points get smaller values, so they are drawn higher on the screen.
    double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latLng.latitude))));
    return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Lines are drawn before markers so the dots cover them. A line needs at least two points to
    // form a path.
    for (PolylineOptions line : map.polylines) {
      List<LatLng> points = line.getPoints();
      if (points.size() < 2) {
        continue;
      }
      Path path = new Path();
      for (int i = 0; i < points.size(); i++) {
        PointF p = toScreen(points.get(i));
        if (i == 0) {
          path.moveTo(p.x, p.y);
        } else {
          path.lineTo(p.x, p.y);
        }
      }
      linePaint.setColor(line.getColor());
      // The stroke is at least 1 px wide, so a zero-width line still shows.
      linePaint.setStrokeWidth(Math.max(1, line.getWidth()));
      canvas.drawPath(path, linePaint);
    }
    // Markers are drawn in list order, so a later marker covers an earlier one. The tap test walks
    // the list in reverse to match.
    for (MarkerWrap mw : map.markers) {
      PointF p = toScreen(mw.getPosition());
      canvas.drawCircle(p.x, p.y, markerRadius, markerPaint);
      canvas.drawCircle(p.x, p.y, markerRadius, markerBorderPaint);
    }
    // Cleared on every draw, so a closed window no longer catches taps.
    infoWindowRect.setEmpty();
    MarkerWrap open = map.infoWindowMarker;
    if (open != null) {
      String title = open.getOptions().getOptions().getTitle();
      // A null title is drawn as an empty box.
      String text = title == null ? "" : title;
      PointF p = toScreen(open.getPosition());
      float pad = 8 * density;
      float width = textPaint.measureText(text) + 2 * pad;
      float height = textPaint.getTextSize() + 2 * pad;
      // The box sits pad above the top of the dot. At density 2: pad 16, height 28 + 32 = 60,
      // radius 16, so the bottom is at p.y − 32 and the top at p.y − 92.
      infoWindowRect.set(p.x - width / 2, p.y - markerRadius - pad - height, p.x + width / 2, p.y - markerRadius - pad);
      canvas.drawRoundRect(infoWindowRect, 4 * density, 4 * density, windowPaint);
      // The baseline is placed so the text's descent ends pad above the box's bottom.
      canvas.drawText(text, infoWindowRect.left + pad, infoWindowRect.bottom - pad - textPaint.descent(), textPaint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      downX = event.getX();
      downY = event.getY();
      // The down event is consumed so that the matching up event reaches this view.
      return true;
    }
    if (event.getAction() == MotionEvent.ACTION_UP
        && Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
      performClick();
      // The window is drawn above the markers, so it is tested first.
      if (infoWindowRect.contains(event.getX(), event.getY())) {
        map.onWebInfoWindowClick();
        return true;
      }
      // The marker drawn last lies on top, so it takes the tap first.
      for (int i = map.markers.size() - 1; i >= 0; i--) {
        MarkerWrap mw = map.markers.get(i);
        PointF p = toScreen(mw.getPosition());
        // The hit circle is 1.5 times the drawn radius: 24 px at density 2.
        if (Math.hypot(event.getX() - p.x, event.getY() - p.y) <= markerRadius * 1.5f) {
          map.onWebMarkerClick(mw.getId());
          return true;
        }
      }
    }
    // Every event is consumed, including drags, which move nothing.
    return true;
  }
}
