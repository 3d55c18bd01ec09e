/*
 * Shows one or more coffee roast temperature curves as a line chart that can be dragged and
 * pinch-zoomed. onCreate gathers curves from a point string passed in the intent and from roast
 * rows looked up by id. It stores them in measurePointLists with their text in labels, then
 * computeBounds sets the time and temperature ranges that ChartView.onDraw turns into pixel
 * scales. The options menu flips flags such as showText, fitToScreen and randomColors, recomputes
 * state where needed and calls invalidate, so the view redraws from these shared fields. Drags and
 * pinches change the view's offset and zoom, which both the curves and the axis labels read.
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.data.Coffee;
import alex.coffeeroasterpro.data.MeasurePoint;
import alex.coffeeroasterpro.data.MeasurePointList;
import alex.coffeeroasterpro.data.Roast;
import alex.coffeeroasterpro.database.CoffeeTable;
import alex.coffeeroasterpro.database.DatabaseHelper;
import alex.coffeeroasterpro.database.RoastBatchTable;
import alex.coffeeroasterpro.database.RoastTable;
import alex.coffeeroasterpro.database.RoasterTable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

/**
 * Holds all chart state in its own fields so that ChartView, an inner class, can read it directly
 * while drawing.
 */
public class Chart extends Activity {

    private ChartView chartView;
    private float smallTextSize;
    private float bigTextSize;
    /**
     * Refreshed from the canvas on every onDraw, so any size change is picked up on the next
     * redraw.
     */
    private float canvasWidth, canvasHeight;
    /**
     * Pixels per second and pixels per degree at zoom 1. They are recomputed in onDraw from the
     * canvas size and from timeRange and tempRange.
     */
    private double scaleX, scaleY;
    /**
     * Screen position of the previous point of the curve being drawn, for the main and the second
     * temperature. -99 marks that there is no previous point yet.
     */
    private double lastX, lastY,lastTempX,lastTempY;
    /**
     * Visible time span in seconds and temperature span in degrees, each with one step of padding
     * added on both sides.
     */
    private int timeRange, tempRange;
    /**
     * xMin is in minutes, because drawPoint subtracts xMin*60 from seconds. yMin is in degrees,
     * and xStep and yStep are the tick spacing in seconds and degrees.
     */
    private int xMin, yMin,xStep,yStep;
    /**
     * Set equal to xStep and yStep, so exactly one tick of empty space sits before the first time
     * and below the lowest temperature.
     */
    private double paddingX, paddingY;
    /**
     * Built on first use and then kept, so later toggles add or remove the same list object.
     */
    private MeasurePointList tempChangeRateList;
    /**
     * Index 0 is the first curve loaded. removing extra charts keeps only that one, and the rate
     * list is appended to the end.
     */
    private Vector<MeasurePointList> measurePointLists;
    /**
     * Drawn by index in the same colour as the curve with that index.
     */
    private Vector<String> labels;
    private Bundle extras;
    boolean showText=false;
    boolean showTempChangeRate=false;
    boolean fitToScreen=false;
    boolean randomColors=false;
    boolean noPoints;
    /**
     * Base colour channels chosen when random colours are switched on. Each curve darkens them by
     * 50 per index.
     */
    int red,green,blue=0;
    int tempDelta;//temperature increase/decrease per this number of time points
    boolean roastInProgress = false;

    /**
     * Adds or removes a curve of temperature change computed from the first curve. The caller must
     * flip showTempChangeRate before calling. tempDelta must already be set, which onCreate does
     * at its end.
     */
    private void toggleTempChangeRate(){
        if(tempChangeRateList==null){
            MeasurePointList mpl=measurePointLists.get(0);//this measurepointlist does not contain any temperature diff yet

            tempChangeRateList=new MeasurePointList();//the temperature diff list

            int tempDiff;//temperature difference between current point and point that is tempDelta points ago
            MeasurePoint thisPoint;
            MeasurePoint tempagoPoint;
            // Each entry is the current temperature minus the one tempDelta points earlier. With
            // tempDelta 2 and points at 170 and 180 °C at indexes 3 and 5, index 5 gets 10 °C. The
            // first tempDelta points have no earlier partner and get 0.
            for(int i=0;i<mpl.size();i++){
                thisPoint=mpl.get(i);
                if(i>=tempDelta){
                    tempagoPoint=mpl.get(i-tempDelta);
                    tempDiff=thisPoint.getTemperature()-tempagoPoint.getTemperature();
                    // The entry is built from text in the form "duration @ diff °C" and keeps the
                    // original point's time.
                    tempChangeRateList.add(new MeasurePoint(RoastUtils.formatDuration(thisPoint.getSeconds())+" @ " + tempDiff + " °C"));
                }else{
                    tempChangeRateList.add(new MeasurePoint(RoastUtils.formatDuration(thisPoint.getSeconds())+" @ " + 0 + " °C"));
                }
            }

        }

        if(showTempChangeRate){
            measurePointLists.add(tempChangeRateList);
        }else{
            measurePointLists.remove(tempChangeRateList);
        }

    }

    /**
     * Sets xMin, yMin, the steps and both ranges. When automatic is false they come from user
     * preferences, and when it is true they are fitted to every loaded point. Both branches then
     * add padding.
     */
    private void computeBounds(boolean automatic){
        if(!automatic){
            xMin = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(Chart.this).getString("xmin", "0"));
            yMin = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(Chart.this).getString("ymin", "0"));
            xStep = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(Chart.this).getString("xstep", "60"));
            yStep = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(Chart.this).getString("ystep", "20"));
            // xmin and xmax are entered in minutes, so the span is multiplied by 60 to get
            // seconds. With the defaults 0 and 25 this gives 1500 s, and 1620 s after padding.
            timeRange = 60*(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(Chart.this).getString("xmax", "25"))-xMin);//timerange in seconds
            tempRange = (Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(Chart.this).getString("ymax", "250")) - yMin);
        }else{
            // Starts at 300 so that any reading below it lowers the minimum. yMax starts at 0 and
            // rises with every reading.
            yMin=300;
            int yMax = 0;
            MeasurePoint point;
            MeasurePointList mpl;
            timeRange = 0;

            for(int k=0;k<measurePointLists.size();k++){
                mpl = measurePointLists.get(k);
                for(int i=0;i<mpl.size();i++){
                    point=mpl.get(i);
                    if(point.getTemperature()<yMin)
                        yMin = point.getTemperature();
                    // A second temperature of 0 is treated as absent and never affects the bounds.
                    if(point.getSecondTemperature()!= 0 && point.getSecondTemperature()<yMin)
                        yMin = point.getSecondTemperature();
                    if(point.getTemperature()>yMax)
                        yMax = point.getTemperature();
                    if(point.getSecondTemperature()!= 0 && point.getSecondTemperature()>yMax)
                        yMax = point.getSecondTemperature();
                }
                // Uses the last point's time as the curve's length. This relies on the list being
                // sorted, which onCreate does. With readings from 150 to 220 °C ending at 720 s,
                // the ranges come out as 840 s and 110 °C after padding.
                timeRange= Math.max(timeRange,mpl.get(mpl.size()-1).getSeconds());
            }
            xMin=0;
            tempRange = yMax-yMin;
            xStep = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(Chart.this).getString("xstep", "60"));
            yStep = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(Chart.this).getString("ystep", "20"));
        }

        // Padding equal to one step lets the axis code label tick n as a whole step value by
        // subtracting one step.
        paddingX = xStep;
        paddingY = yStep;
        timeRange+=2*paddingX;//one step of padding on each side
        tempRange+=2*paddingY;

    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        noPoints=false;
        measurePointLists = new Vector<MeasurePointList>();
        labels = new Vector<String>();

        MeasurePointList mpl;
        // A point string is accepted only if it contains ";". Otherwise the chart starts with no
        // points.
        if(intent.hasExtra("mpoints") && intent.getExtras().getString("mpoints") != null && intent.getExtras().getString("mpoints").contains(";")){//points passed with the intent
            mpl = new MeasurePointList(intent.getExtras().getString("mpoints"));
            // Sorted by MeasurePoint's ordering before drawing and before computeBounds reads the
            // last element.
            Collections.sort(mpl);
            measurePointLists.add(mpl);
        }else{
            noPoints=true;
        }
        if(intent.hasExtra("name")){
            String roastName = intent.getExtras().getString("name");
            // The live roast is shown alone. Without points there is nothing to show, so a warning
            // is displayed and the activity is finished.
            if(roastName.equals("roast in progress")){//the active roast
                roastInProgress = true;
                randomColors=false;
                if(noPoints){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.warningNoMeasurePoints),Toast.LENGTH_LONG).show();
                    finish();
                }

            }
            labels.add(roastName);
        }

        // With no points, only the bounds and the view are set up, and onDraw shows the empty
        // message. tempDelta stays unset, but the rate menu item is hidden in this case.
        if(noPoints){
            computeBounds(fitToScreen);
            chartView = new ChartView(this);
            setContentView(chartView);
            return;
        }

        if(intent.hasExtra("id")){
            // Ids arrive as a comma-separated list. Long.parseLong throws on any entry that is not
            // a whole number.
            String ids[] = intent.getExtras().getString("id").split(",");
            long roastID;
            // One helper serves every id.
            SQLiteOpenHelper dh = new DatabaseHelper(this);
            Cursor db_cur;
            for(int i=0;i<ids.length;i++){//for each selected roast
                roastID = Long.parseLong(ids[i]);
                // Joins each roast to its batch with a left join, so a roast without a batch still
                // matches. It joins to its roaster with an inner join, so a roast whose roaster
                // row is missing returns no row and is skipped.
                db_cur = dh.getReadableDatabase().query("(" + RoastTable.TABLE_NAME + " LEFT OUTER JOIN " + RoastBatchTable.TABLE_NAME + " ON roastbatch._id = roast.roastbatchid) INNER JOIN "
                        + RoasterTable.TABLE_NAME + " ON roast.roaster = roaster._id ",RoastTable.ALL_QUALIFIED_COLUMNS,RoastTable.TABLE_NAME+"."+RoastTable.ID+" = ?",new String[] {String.valueOf(roastID)}, null, null,null);

                // Lets the activity close the cursor along with its own lifecycle.
                startManagingCursor(db_cur);
                db_cur.moveToFirst();

                Roast roast;
                if(db_cur != null && db_cur.isFirst()){
                    roast = new Roast(db_cur);
                    mpl = new MeasurePointList(roast.getMeasurePoints());
                    Collections.sort(mpl);
                    measurePointLists.add(mpl);

                    Coffee coffee = null;
                    // A negative coffee id means no coffee is linked, so the label is built with a
                    // null coffee.
                    if(roast.getCoffeeId()>=0){
                        db_cur = dh.getReadableDatabase().query(CoffeeTable.TABLE_NAME,CoffeeTable.COLUMNS,CoffeeTable.ID + " = ?",new String[] {String.valueOf(roast.getCoffeeId())}, null, null,null);
                        startManagingCursor(db_cur);
                        db_cur.moveToFirst();

                        if(db_cur != null && db_cur.isFirst())
                            coffee = new Coffee(db_cur);
                    }

                    labels.add(roast.buildLabel(true,coffee,getApplicationContext()));
                }
            }
        }

        // Kept so that adding a chart can pass the current extras, including the ids already
        // shown, on to the roast list.
        extras = getIntent().getExtras();

        computeBounds(fitToScreen);

        chartView = new ChartView(this);
        setContentView(chartView);

        // An empty preference string falls back to 2, because Integer.parseInt would throw on it.
        String tempDiffDeltaString= PreferenceManager.getDefaultSharedPreferences(Chart.this).getString("tempdelta", "2");
        if(tempDiffDeltaString.equals(""))
            tempDiffDeltaString = "2";
        tempDelta= Integer.parseInt(tempDiffDeltaString);//temperature delta for tempDelta time points ago
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater mi = new MenuInflater(getApplication());
        mi.inflate(R.menu.chartmenu,menu);

        // A roast in progress can only be viewed and closed, not compared or recoloured. A chart
        // without points has no curve to rate, compare or keep.
        menu.findItem(R.id.menuShowTempChangeRate).setVisible(!roastInProgress && !noPoints);
        menu.findItem(R.id.menuAddChart).setVisible(!roastInProgress && !noPoints);
        menu.findItem(R.id.menuRemoveCharts).setVisible(!roastInProgress && !noPoints);
        menu.findItem(R.id.menuRandomC).setVisible(!roastInProgress);
        // Only the live roast view shows the back item.
        menu.findItem(R.id.menuBack).setVisible(roastInProgress);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == R.id.menuShowTempChangeRate){
            // The flag is flipped first because toggleTempChangeRate reads it to decide between
            // adding and removing.
            showTempChangeRate = !showTempChangeRate;
            toggleTempChangeRate();
            chartView.invalidate();
        }

        // Uses a separate if, not else-if, from the rate item above. That is harmless because an
        // item has only one id.
        if(item.getItemId() == R.id.menuShowText){
            showText= !showText;
            chartView.invalidate();
        }else if(item.getItemId() == R.id.menuAddChart){
            //Add another roast to the chart - this opens the roast list in selection mode
            Intent intent = new Intent(this,LstView.class);
            extras.putString("listtype", LstView.ROAST_LIST_TYPE);
            extras.putString("selectRoastForChart", "");
            extras.putString("actiontype", LstView.NO_ACTION_ALLOWED);
            intent.putExtras(extras);
            // The roast list is not kept in the back stack after it hands over to the next screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }else if(item.getItemId() == R.id.menuFit){
            fitToScreen = !fitToScreen;
            // Switching fit mode changes the scales, so the pan and zoom are reset to keep the
            // chart from sitting off screen.
            computeBounds(fitToScreen);
            chartView.resetZoom();
            chartView.invalidate();
        }else if(item.getItemId() == R.id.menuBack){
            finish();
        }else if(item.getItemId() == R.id.menuRemoveCharts){
            extras.remove("id");
            // Keeps only the first curve and its label. Removing "id" stops a later "add chart"
            // from bringing the removed roasts back.
            MeasurePointList activeRoastPoints = measurePointLists.get(0);
            measurePointLists.removeAllElements();
            measurePointLists.add(activeRoastPoints);
            String activeRoastLabel = labels.get(0);
            labels.removeAllElements();
            labels.add(activeRoastLabel);
            chartView.invalidate();
        }else if(item.getItemId() == R.id.menuRandomC){
            randomColors = !randomColors;
            // Math.random()*100 lies in [0,100), so each channel ends up between 155 and 254.
            red = (int)(Math.random()*100)+155;
            green = (int)(Math.random()*100)+155;
            blue = (int)(Math.random()*100)+155;
            chartView.invalidate();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws axes, labels and curves from the activity's fields. It keeps its own pan offset and
     * zoom, which touch input changes.
     */
    class ChartView extends View{
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float touchX,touchY;
        private float offsetX,offsetY;
        private float zoom=1.0f;
        private ScaleGestureDetector scaleDetector;

        //active pointer used for dragging
        private int pointerId=-1;//-1 means no pointers on the screen

        public ChartView(Context context) {
            super(context);
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        }

        /**
         * Maps seconds to x and temperature to y, flipping y because canvas y grows downward. With
         * scaleX 1, scaleY 2, height 580 and padding of 60 s and 20 °C, a point at 300 s and 200
         * °C lands at x 360 and y 140. It then joins this point to the previous one.
         */
        private void drawPoint(MeasurePoint mp,Canvas canvas, Paint paint){
            paint.setStrokeWidth(3);
            float x = (float)((mp.getSeconds()+paddingX-xMin*60)*scaleX);
            float y = (float)(canvasHeight-(mp.getTemperature()+paddingY-yMin)*scaleY);
            if(lastX != -99 && lastY != 99)
                canvas.drawLine((float)lastX, (float)lastY, x, y, paint);
            lastX = x;
            lastY = y;

            // The second temperature is drawn as a thinner line of its own, joined only to the
            // previous non-zero second reading.
            if(mp.getSecondTemperature()!=0){
                paint.setStrokeWidth(1);
                float tempX = (float)((mp.getSeconds()+paddingX-xMin*60)*scaleX);
                float tempY = (float)(canvasHeight-(mp.getSecondTemperature()+paddingY-yMin)*scaleY);
                if(lastTempX != -99 && lastTempY != 99)
                    canvas.drawLine((float)lastTempX, (float)lastTempY, tempX, tempY, paint);
                lastTempX = tempX;
                lastTempY = tempY;
            }
            // Notes appear only with text turned on. Each gets a short vertical tick and text
            // placed up and to the left, both sized relative to the canvas height.
            if(showText && mp.getNote()!=null && mp.getNote().length()>0){
                paint.setStrokeWidth(2);
                canvas.drawLine(x, (float)(y-canvasHeight*0.015), x, (float)(y+canvasHeight*0.015), paint);
                paint.setStrokeWidth(1);

                paint.setTextSize(smallTextSize);
                canvas.drawText(mp.getNote(), (float)(x-canvasHeight*0.04), (float)(y-canvasHeight*0.04), paint);
            }
            paint.setStrokeWidth(2);
        }
        private void drawEmptyMessage(Canvas canvas,Paint paint){
            paint.setStrokeWidth(2);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(bigTextSize);
            canvas.drawText(getResources().getString(R.string.warningNoMeasurePoints), (float)(canvasWidth*0.5), (float)(canvasHeight*0.5),paint);
        }

        private void drawLabel(String s,float x,Canvas canvas,Paint paint){
            paint.setStrokeWidth(1);
            paint.setTextSize(smallTextSize);
            canvas.drawText(s,(float)(canvasWidth*0.6), x, paint);

            paint.setStrokeWidth(2);
        }


        /**
         * Draws the time axis in screen space, outside the pan and zoom transform, with a tick
         * every xStep seconds at the current zoom. Labels are shown in minutes.
         */
        private void drawXAxis(Canvas canvas,Paint paint){
            DecimalFormat f = new DecimalFormat("0.0");
            // Whole-minute steps with no horizontal pan give whole minutes, so two-digit integers
            // are used. Otherwise one decimal is shown.
            if(xStep%60 == 0 && offsetX==0)
                f = new DecimalFormat("00");

            //Time axis
            float lastHourY = (float)(canvasHeight-toPixelY(paddingY));
            canvas.drawLine(0, lastHourY, canvasWidth, lastHourY, paint);//horizontal line across the whole canvas width
            int step = 0;
            float curX ;

            // Time at the left edge, moved by the pan offset converted back to seconds at zoom 1.
            int fullHours = (int)Math.round(xMin*60-toTimeValue(offsetX)/zoom);
            int counter = 0;

            while (toPixelX(step)<canvasWidth){
                curX = (float)toPixelX(step);
                canvas.drawLine(curX, (float)(lastHourY - canvasHeight*0.015), (float)toPixelX(step), (float)(lastHourY+canvasHeight*0.015), paint);

                paint.setStrokeWidth(1);
                paint.setTextSize(smallTextSize);
                // With xMin 0 and xStep 60 the ticks would read -1, 0 and 1 minutes. Because
                // padding equals one step, each label subtracts xStep, and the third tick is the
                // first one labelled, as "01".
                if(counter>1) // skip the first two ticks because they might be off screen
                    canvas.drawText(f.format((float)(fullHours-xStep)/60)+"",(float)(toPixelX(step) - paint.measureText(f.format((float)(fullHours-xStep)/60)+"")/2),(float)(lastHourY+canvasHeight*0.04), paint);

                paint.setStrokeWidth(2);
                step += xStep;
                fullHours += xStep;
                counter++;
            }
        }

        /**
         * Draws the temperature axis in the same way as the time axis, with a tick every yStep
         * degrees counted up from the bottom edge.
         */
        private void drawYAxis(Canvas canvas, Paint paint){
            //Temp axis
            DecimalFormat f = new DecimalFormat("00");
            float lastTempX = (float)(toPixelX(paddingX));
            canvas.drawLine(lastTempX, canvasHeight, lastTempX, 0, paint);//vertical line over the whole canvas height
            int step = 0;

            // The temperature at the bottom edge, moved by the vertical pan. Each label subtracts
            // yStep because of the one-step padding.
            int fullDeg = (int)Math.round(yMin+toTempValue(offsetY)/zoom);
            int counter=0;

            while (toPixelY(step)<canvasHeight){
                canvas.drawLine((float)(lastTempX - canvasHeight*0.015), (float)(canvasHeight - toPixelY(step)), (float)(lastTempX+canvasHeight*0.015), (float)(canvasHeight - toPixelY(step)), paint);

                paint.setStrokeWidth(1);
                paint.setTextSize(smallTextSize);
                if(counter>1)//skip the first steps because they are usually partially off screen
                    canvas.drawText(f.format(fullDeg-yStep)+"°",lastTempX + 2, (float)(canvasHeight - toPixelY(step)-2), paint);

                paint.setStrokeWidth(2);
                step += yStep ;
                fullDeg += yStep ;
                counter ++;
            }
        }

        /**
         * Converts seconds or degrees to pixels, including the current zoom.
         */
        private double toPixelX(double x){
            return  x * scaleX * zoom;
        }

        private double toPixelY(double y){
            return  y * scaleY * zoom;
        }

        /**
         * Converts pixels back to seconds at zoom 1, since canvasWidth/timeRange equals scaleX.
         */
        double toTimeValue(double x){
            return x/(canvasWidth/timeRange);
        }

        double toTempValue(double y){
            return y/(canvasHeight/tempRange);
        }

        /**
         * Returns to the unpanned, unzoomed view. It is called when the bounds change.
         */
        public void resetZoom(){
            zoom = 1;
            offsetX = 0;
            offsetY = 0;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // The size, text sizes and scales are recomputed on every draw, so they always match
            // the canvas being drawn.
            canvasWidth = canvas.getWidth();
            canvasHeight = canvas.getHeight();
            bigTextSize = (float)(0.03*canvasWidth);
            smallTextSize = (float)(0.015*canvasWidth);
            scaleX = canvasWidth/(double)timeRange;
            scaleY = canvasHeight/(double)tempRange;

            paint.setStrokeWidth(2);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setAntiAlias(true);

            // With no points, only the centred message is drawn. The scales above would be based
            // on empty bounds.
            if(noPoints){
                drawEmptyMessage(canvas,paint);
                return;
            }

            drawXAxis(canvas, paint);
            drawYAxis(canvas,paint);

            //draw labels
            for(int i=0;i<labels.size();i++){
                if(randomColors){
                    paint.setColor(Color.rgb(Math.abs(red-i*50), Math.abs(green-i*50), Math.abs(blue-i*50)));
                }else{
                    // Curve 0 is white and each later one is 50 darker per channel. Math.abs turns
                    // values past 0 back upward, so index 6 gives 45.
                    paint.setColor(Color.rgb(Math.abs(255-i*50), Math.abs(255-i*50), Math.abs(255-i*50)));
                }

                if(showText){
                    drawLabel(labels.get(i),(float)(canvasHeight*(0.1+0.1*i)),canvas,paint);
                }
            }

            canvas.save();
            // The vertical term keeps the bottom edge anchored while zooming. A point at canvas
            // height H is scaled to H*zoom, and then moved to H plus offsetY.
            canvas.translate(offsetX, (float)(offsetY-(zoom-1)*canvasHeight));
            canvas.scale(zoom, zoom);

            ArrayList<MeasurePoint> mpl;
            for(int i=0;i<measurePointLists.size();i++){
                if(randomColors){
                    paint.setColor(Color.rgb(Math.abs(red-i*50), Math.abs(green-i*50), Math.abs(blue-i*50)));
                }else{
                    paint.setColor(Color.rgb(Math.abs(255-i*50), Math.abs(255-i*50), Math.abs(255-i*50)));
                }

                mpl = measurePointLists.get(i);
                // Resets the previous-point markers so that a curve is never joined to the end of
                // the one drawn before it.
                lastX = -99;
                lastY = -99;
                lastTempX = -99;
                lastTempY = -99;

                for(int j=0;j<mpl.size();j++){
                    drawPoint(mpl.get(j),canvas,paint);
                }
            }

            // Undoes the translate and scale so the next frame starts from screen coordinates.
            canvas.restore();
        }


        @Override
        public boolean onTouchEvent(MotionEvent ev){
            // The scale detector sees every event first, so a pinch can be detected before the
            // drag code reacts.
            scaleDetector.onTouchEvent(ev);
            final int action = ev.getAction();
            int pointerIndex;
            float x, y;
            switch (action & MotionEvent.ACTION_MASK) { 
                case MotionEvent.ACTION_DOWN: { 
                    x = ev.getX(); 
                    y = ev.getY(); 
                    touchX = x; 
                    touchY = y; 
                    pointerId = ev.getPointerId(0); 
                    break; 
                } 
                case MotionEvent.ACTION_MOVE: { 
                    // Find the index of the active pointer and fetch its position 
                    pointerIndex = ev.findPointerIndex(pointerId); 
                    x = ev.getX(pointerIndex); 
                    y = ev.getY(pointerIndex); 

                    // Panning is skipped while pinching, but the touch position is still updated
                    // below. This keeps the drag from jumping once the pinch ends.
                    if(!scaleDetector.isInProgress()){
                        // Calculate the distance moved 
                        final float dx = x - touchX; 
                        final float dy = y - touchY; 

                        // Move the object 
                        offsetX+= dx; 
                        offsetY+= dy; 

                        // Redraw the canvas 
                        invalidate(); 

                    }

                    // Remember this touch position for the next move event 
                    touchX = x; 
                    touchY = y; 
                    break; 
                } 
                case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL: { 
                    pointerId = -1; 
                    break; 
                } 
                case MotionEvent.ACTION_POINTER_UP: { 
                    // Extracts which pointer lifted from the action bits.
                    pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT; 
                       final int upPointerId = ev.getPointerId(pointerIndex); 
                      if (upPointerId == pointerId) { 
                           // This was our active pointer going up. Choose a new active pointer and adjust accordingly. 
                           final int newPointerIndex = pointerIndex == 0 ? 1 : 0; 
                            touchX = ev.getX(newPointerIndex); 
                            touchY = ev.getY(newPointerIndex); 
                            pointerId = ev.getPointerId(newPointerIndex); 
                       } 
                       break; 
                } 
            } 
            // Returning true consumes the gesture, so the view keeps receiving move and up events.
            return true; 
        }
        private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is applied by multiplying, and the result is clamped to between
                // 0.1 and 10 times.
                zoom *= detector.getScaleFactor();
                // Don't let the object get too small or too large.
                zoom = Math.max(0.1f, Math.min(zoom, 10.0f));
                invalidate();
                return true;
            }
        }
    }
}
