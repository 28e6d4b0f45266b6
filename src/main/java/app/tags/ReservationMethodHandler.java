package app.tags;

import calretra.FlutterSearchMethodHandler;

/**
 * The reservation module's handler of the Flutter native channel (key "reservation"): the search
 * and booking calls of the Flutter pages.
 */
public class ReservationMethodHandler extends FlutterSearchMethodHandler {
}
