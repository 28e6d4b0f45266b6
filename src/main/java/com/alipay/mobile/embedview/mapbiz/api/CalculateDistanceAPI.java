/*
 * Handles the calculateDistance map call. It reads a polyline, given either as a WKT line string
 * or as a point list, and walks it segment by segment, adding up lengths from the map SDK's
 * line-distance helper. Along the way it locates the points that lie at the requested distances
 * from the start, and each located point can carry the prefix polyline that leads to it. The work
 * runs on an urgent background executor unless async is false. Results and thrown errors are both
 * answered through the callback.
 */
package com.alipay.mobile.embedview.mapbiz.api;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.apmap.AdapterAMapUtils;
import com.alipay.mobile.apmap.model.AdapterLatLng;
import com.alipay.mobile.apmap.util.AdapterUtil;
import com.alipay.mobile.apmap.util.SimpleSDKContext;
import com.alipay.mobile.embedview.callback.H5JsCallback;
import com.alipay.mobile.embedview.mapbiz.core.H5WktPointBuilder;
import com.alipay.mobile.embedview.mapbiz.data.CalculateDistance;
import com.alipay.mobile.embedview.mapbiz.data.ExportPoint;
import com.alipay.mobile.embedview.mapbiz.data.ExportPolyline;
import com.alipay.mobile.embedview.mapbiz.data.Point;
import com.alipay.mobile.embedview.mapbiz.ui.H5MapContainer;
import com.alipay.mobile.embedview.mapbiz.utils.ComparableIndex;
import com.alipay.mobile.embedview.mapbiz.utils.H5MapUtils;
import com.alipay.mobile.embedview.mapbiz.utils.WKT;

import java.util.ArrayList;
import java.util.List;

public class CalculateDistanceAPI extends H5MapAPI {

    @Override
    public void call(final H5MapContainer container, final JSONObject data, final H5JsCallback callback) {
        // Defaults to true, so callers must pass async false to run on the calling thread.
        final boolean runOnThread = JSONUtils.getBoolean(data, "async", true);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    RVLogger.d("H5EmbedMapView", "calculateDistance begin");
                    CalculateDistance calculateDistance = JSON.toJavaObject(data, CalculateDistance.class);
                    List<Point> sourcePoints;
                    // WKT input wins whenever requestType is 1 or wktPoints is non-empty. Only
                    // otherwise is the plain points list used, and that list may be null.
                    if (calculateDistance.requestType == 1 || !TextUtils.isEmpty(calculateDistance.wktPoints)) {
                        sourcePoints = WKT.fromLineString(calculateDistance.wktPoints, H5WktPointBuilder.INSTANCE);
                    } else {
                        sourcePoints = calculateDistance.points;
                    }
                    final JSONObject resultData = new JSONObject();
                    if (container.debuggable) {
                        resultData.put("mapApiStart", System.currentTimeMillis());
                    }
                    resultData.put("success", true);
                    int count = sourcePoints != null ? sourcePoints.size() : 0;
                    // With no points the reply carries only success, plus a distance of 0 when
                    // requested. targetPoints is left out even if targets were given.
                    if (count == 0) {
                        if (calculateDistance.exportTotalDistance) {
                            resultData.put("distance", 0);
                        }
                        callback.sendBridgeResult(resultData);
                        RVLogger.d("H5EmbedMapView", "calculateDistance end");
                        return;
                    }
                    List<ExportPoint> exportPoints = new ArrayList<ExportPoint>();
                    List<ExportPolyline> exportPolylines = new ArrayList<ExportPolyline>();
                    // The scan below treats this list as ascending and resumes at
                    // exportPoints.size(), taking it as the first target not yet placed. Each
                    // entry's index field keeps that target's position in the request, so results
                    // can be mapped back to it.
                    List<ComparableIndex> targetDistances = calculateDistance.targetDistances != null ? ComparableIndex.sort(calculateDistance.targetDistances) : new ArrayList<ComparableIndex>();
                    // Built once and passed to every getLatLng call, so all coordinates are
                    // converted for the same SDK mode.
                    SimpleSDKContext context = new SimpleSDKContext(AdapterUtil.is2dMapSdk());
                    double totalDistance = 0;
                    // Keeps walking while the total is wanted or targets remain. Without
                    // exportTotalDistance the walk can stop early, leaving totalDistance covering
                    // only the segments visited; it is not reported in that case.
                    for (int index = 0; calculateDistance.exportTotalDistance || exportPoints.size() < targetDistances.size(); index ++) {
                        // Segment index runs from 0 to count-2. A single point gives no segments
                        // and a total of 0.
                        if (index == count - 1) {
                            break;
                        }
                        Point sourceStartPoint = sourcePoints.get(index);
                        Point sourceEndPoint = sourcePoints.get(index + 1);
                        double length = AdapterAMapUtils.calculateLineDistance(sourceStartPoint.getLatLng(context), sourceEndPoint.getLatLng(context));
                        totalDistance += length;
                        for (int i = exportPoints.size(), size = targetDistances.size(); i < size; i ++) {
                            ComparableIndex comparableIndex = targetDistances.get(i);
                            double targetDistance =(double) comparableIndex.value;
                            // The comparison is strict, so a target equal to the running total is
                            // placed at the start of the next segment, or by the fallback below at
                            // the end of the line. Example: with segments of 100 and 50 and a
                            // target of 120, the total after segment 0 is 100, which does not
                            // exceed 120. After segment 1 it is 150, so the point lies on segment
                            // 1, and 150 - 120 = 30, the distance left between the target and the
                            // segment's end, is passed to getPointOnLine.
                            if (targetDistance < totalDistance) {
                                AdapterLatLng targetLatLng = H5MapUtils.getPointOnLine(sourceStartPoint.getLatLng(context), sourceEndPoint.getLatLng(context), totalDistance - targetDistance);
                                ExportPoint exportPoint = new ExportPoint();
                                exportPoint.targetDistance = targetDistance;
                                exportPoint.index = comparableIndex.index;
                                exportPoint.targetLineIndex = index;
                                exportPoint.latitude = targetLatLng.getLatitude();
                                exportPoint.longitude = targetLatLng.getLongitude();
                                exportPoints.add(exportPoint);
                                if (calculateDistance.exportPolylines) {
                                    // The polyline is the source points up to and including this
                                    // segment's start, followed by the located point.
                                    List<Point> targetPoints = new ArrayList<Point>(sourcePoints.subList(0, exportPoint.targetLineIndex + 1));
                                    targetPoints.add(new Point(exportPoint.latitude, exportPoint.longitude));
                                    ExportPolyline polyline = new ExportPolyline();
                                    polyline.index = comparableIndex.index;
                                    polyline.targetDistance = targetDistance;
                                    // Output is WKT when responseType is 1 or the input was WKT.
                                    // Every other case returns the point list.
                                    if (calculateDistance.responseType == 1 || !TextUtils.isEmpty(calculateDistance.wktPoints)) {
                                        polyline.wktPoints = WKT.toLineString(targetPoints);
                                    } else if (calculateDistance.responseType == 0) {
                                        polyline.points = targetPoints;
                                    } else {
                                        polyline.points = targetPoints;
                                    }
                                    exportPolylines.add(polyline);
                                }
                            }
                        }
                    }
                    // Targets beyond the total length are placed at the last point
                    if (exportPoints.size() != targetDistances.size() && count != 0) {
                        for (int i = exportPoints.size(), size = targetDistances.size(); i < size; i ++) {
                            ComparableIndex comparableIndex = targetDistances.get(i);
                            double targetDistance =(double) comparableIndex.value;
                            ExportPoint exportPoint = new ExportPoint();
                            exportPoint.targetDistance = targetDistance;
                            exportPoint.index = comparableIndex.index;
                            // Here count - 1 is the index of the last point, not a segment index
                            // as in the loop above.
                            exportPoint.targetLineIndex = count - 1;
                            exportPoint.latitude = sourcePoints.get(exportPoint.targetLineIndex).latitude;
                            exportPoint.longitude = sourcePoints.get(exportPoint.targetLineIndex).longitude;
                            exportPoints.add(exportPoint);
                            if (calculateDistance.exportPolylines) {
                                // The prefix already ends with the last point, so this polyline
                                // repeats that point once.
                                List<Point> targetPoints = new ArrayList<Point>(sourcePoints.subList(0, exportPoint.targetLineIndex + 1));
                                targetPoints.add(new Point(exportPoint.latitude, exportPoint.longitude));
                                ExportPolyline polyline = new ExportPolyline();
                                polyline.index = comparableIndex.index;
                                polyline.targetDistance = targetDistance;
                                if (calculateDistance.responseType == 1 || !TextUtils.isEmpty(calculateDistance.wktPoints)) {
                                    polyline.wktPoints = WKT.toLineString(targetPoints);
                                } else if (calculateDistance.responseType == 0) {
                                    polyline.points = targetPoints;
                                } else {
                                    polyline.points = targetPoints;
                                }
                                exportPolylines.add(polyline);
                            }
                        }
                    }
                    if (calculateDistance.exportTotalDistance) {
                        resultData.put("distance", totalDistance);
                    }
                    // targetPoints and targetPolylines appear only when targets were requested.
                    // Entries come in walk order, and their index gives the request position.
                    if (calculateDistance.targetDistances != null) {
                        resultData.put("targetPoints", exportPoints);
                        if (calculateDistance.exportPolylines) {
                            resultData.put("targetPolylines", exportPolylines);
                        }
                    }
                    if (container.debuggable) {
                        resultData.put("mapApiEnd", System.currentTimeMillis());
                    }
                    callback.sendBridgeResult(resultData);
                    RVLogger.d("H5EmbedMapView", "calculateDistance success");
                } catch (Throwable throwable) {
                    // Any failure, such as a payload that fails to convert, is answered as error 3
                    // and forwarded to the container's report controller.
                    callback.sendError(3, "unknown");
                    RVLogger.e("H5EmbedMapView", throwable);
                    container.reportController.reportJsApiError("calculateDistance", -1, throwable.getMessage());
                }
            }
        };
        if (runOnThread) {
            ExecutorUtils.runNotOnMain(ExecutorType.URGENT, runnable);
        } else {
            runnable.run();
        }
    }
}
