// Stand-in for Google Maps' MapView: plain background, one line (dot and title) per marker.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

public class MapView extends View {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    /**
     * The callback runs at once, before getMapAsync returns, unlike Google Maps, which delivers it
     * later on the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8F0E0);
        float line = paint.getTextSize() * 1.6f;
        float y = line;
        for (Marker marker : map.getMarkers()) {
            paint.setColor(0xFFD03030);
            canvas.drawCircle(line / 2, y - paint.getTextSize() / 3, paint.getTextSize() / 3, paint);
            paint.setColor(0xFF202020);
            canvas.drawText(marker.getTitle() == null ? "" : marker.getTitle(), line, y, paint);
            y += line;
        }
    }
}
