/*
 * Decides which page audiences the current page belongs to, using the page data carried by an
 * EventRequest. Each audience has behaviours, ordered by ordinal number and joined by operators.
 * Each behaviour is a set of conditions joined by AND or OR. Each condition reads one allowed page
 * field or the GPS position and tests it against configured string values. The test is a string
 * comparison, a rectangle check or a radius check. The codes of the audiences that match are
 * returned, and any exception gives an empty list.
 */
package com.ralsalix.android;

import com.ralsalix.android.common.Monitoring;
import com.ralsalix.android.config.GeoGpsData;
import com.ralsalix.android.config.GeoRadius;
import com.ralsalix.android.currentPage.CurrentPageEventBehaviour;
import com.ralsalix.android.currentPage.CurrentPageEventBehaviourCondition;
import com.ralsalix.android.currentPage.CurrentPageEventConfig;
import com.ralsalix.android.currentPage.CurrentPageEventConfigResponse;
import com.ralsalix.android.requests.event.EventRequest;
import com.ralsalix.android.storage.definition.behaviour.EBehaviourOperator;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class CurrentPage {
    private final CurrentPageEventConfigResponse currentPageEventsConfig;
    private final Monitoring monitoring;

    /**
     * Maps a condition's field path to the EventRequest getter that supplies its value. A path
     * that is not listed here makes the condition false.
     */
    private final static Map<String, Function<EventRequest, Object>> CURRENT_PAGE_ALLOWED_FIELDS =
            new HashMap<String, Function<EventRequest, Object>>() {{
                put("properties.url", EventRequest::getUrl);
                put("properties.tags", EventRequest::getTags);
                put("properties.title", EventRequest::getTitle);
                put("properties.author", EventRequest::getAuthor);
                put("properties.domain", EventRequest::getDomain);
                put("properties.category", EventRequest::getCategory);
                put("properties.description", EventRequest::getDescription);
                put("geoGps", EventRequest::getGeoGps);
            }};

    public CurrentPage(CurrentPageEventConfigResponse currentPageEventsConfig, Monitoring monitoring) {
        this.currentPageEventsConfig = currentPageEventsConfig;
        this.monitoring = monitoring;
    }

    /**
     * Even-odd ray casting: latitude is treated as x and longitude as y, and a horizontal ray is
     * cast from the point. The point is inside if the ray crosses an odd number of edges. A null
     * input, fewer than two vertices, or a first or second vertex without exactly two values or
     * with a coordinate of exactly 0 gives false.
     */
    private boolean isPointInArea(GeoGpsData coords, List<List<Double>> geoArea) {
        if (coords == null || geoArea == null || geoArea.size() < 2 || geoArea.get(0).size() != 2 ||
                geoArea.get(1).size() != 2 || geoArea.get(0).get(0) == 0 || geoArea.get(0).get(1) == 0 ||
                geoArea.get(1).get(0) == 0 || geoArea.get(1).get(1) == 0) {
            return false;
        }
        boolean inside = false;
        double x = coords.getLatitude();
        double y = coords.getLongitude();
        // j trails i by one vertex, starting at the last vertex, so the edge from the last vertex
        // back to the first is tested too.
        int j = geoArea.size() - 1;
        for (int i = 0; i < geoArea.size(); i++) {
            double xi = geoArea.get(i).get(0);
            double yi = geoArea.get(i).get(1);
            double xj = geoArea.get(j).get(0);
            double yj = geoArea.get(j).get(1);
            // An edge counts only if it straddles the point's y and the x where it crosses that y
            // lies right of the point. Example: for the rectangle (10,20),(10,22),(12,22),(12,20)
            // and the point (11,21), only the edge from (12,22) to (12,20) crosses at x=12 > 11,
            // so the result is inside.
            boolean intersect = ((yi > y) != (yj > y)) && (x < (xj - xi) * (y - yi) / (yj - yi) + xi);
            if (intersect) {
                inside = !inside;
            }
            j = i;
        }
        return inside;
    }

    /**
     * Uses a flat-earth approximation: both coordinate differences are turned into meters, and
     * their straight-line length is compared with the radius in meters. A zero center coordinate
     * or zero radius, or any exception, gives false.
     */
    private boolean isPointInRadius(GeoGpsData coords, GeoRadius geoRadius) {
        try {
            if (coords == null || geoRadius == null || geoRadius.getLatitude() == 0 ||
                    geoRadius.getLongitude() == 0 || geoRadius.getRadius() == 0) {
                return false;
            }
            double latitudeDiff = geoRadius.getLatitude() - coords.getLatitude();
            double meterPerDegreesInLatitude = 111320;
            latitudeDiff *= meterPerDegreesInLatitude;
            // Longitude degrees shrink with cos(latitude) of the point. Example: at latitude 50
            // this gives about 71,556 m per degree, so a 0.01 degree longitude gap is about 716 m,
            // inside a 1000 m radius.
            double meterPerDegreesInLongitude = meterPerDegreesInLatitude * Math.cos(Math.toRadians(coords.getLatitude()));
            double longitudeDiff = geoRadius.getLongitude() - coords.getLongitude();
            longitudeDiff *= meterPerDegreesInLongitude;
            double distance = Math.sqrt(latitudeDiff * latitudeDiff + longitudeDiff * longitudeDiff);
            return distance <= geoRadius.getRadius();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unparsable text becomes 0. The geo checks treat 0 as unset, so the condition fails instead
     * of throwing.
     */
    private double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private boolean matchingCondition(EventRequest currentPageData, CurrentPageEventBehaviourCondition condition) {
        Function<EventRequest, Object> conditionValue = CURRENT_PAGE_ALLOWED_FIELDS.get(condition.getField().getPath());
        if (conditionValue == null) return false;
        // The field value is compared as text, so a null getter result becomes the string "null".
        String currentPageValue = String.valueOf(conditionValue.apply(currentPageData));

        List<String> validationValue = condition.getValues();
        switch (condition.getOperator()) {
            case EQUALS:
            // EQUALS and LIST_CONTAINS both mean the whole value equals one of the configured
            // values; CONTAINS instead checks whether the value contains any configured value as a
            // substring.
            case LIST_CONTAINS:
                return validationValue.contains(currentPageValue);
            case NOT_EQUALS:
            case LIST_NOT_CONTAINS:
                return !validationValue.contains(currentPageValue);
            case CONTAINS:
                return validationValue.stream().anyMatch(currentPageValue::contains);
            case NOT_CONTAINS:
                return validationValue.stream().noneMatch(currentPageValue::contains);
            case IN_GEO_AREA:
                // The values are read as minLat, minLng, maxLat, maxLng and expanded into four
                // rectangle corners. Fewer than four values throws, and the outer catch turns that
                // into an empty result for every audience.
                List<List<Double>> geoArea = Arrays.asList(
                        Arrays.asList(parseDouble(validationValue.get(0)), parseDouble(validationValue.get(1))),
                        Arrays.asList(parseDouble(validationValue.get(0)), parseDouble(validationValue.get(3))),
                        Arrays.asList(parseDouble(validationValue.get(2)), parseDouble(validationValue.get(3))),
                        Arrays.asList(parseDouble(validationValue.get(2)), parseDouble(validationValue.get(1)))
                );
                return isPointInArea(currentPageData.getGeoGps(), geoArea);
            case IN_GEO_RADIUS:
                // The values are read as center latitude, center longitude and an integer radius.
                GeoRadius radius = new GeoRadius(
                        parseDouble(validationValue.get(0)),
                        parseDouble(validationValue.get(1)),
                        parseInt(validationValue.get(2))
                );
                return isPointInRadius(currentPageData.getGeoGps(), radius);
            case IN_SEGMENT:
                // IN_SEGMENT conditions always count as matched here.
                return true;
            default:
                return false;
        }
    }

    /**
     * An audience with no behaviours keeps matching = true and so is returned.
     */
    public List<String> calculateCurrentPageDefinitionIds(EventRequest currentPageData) {
        try {
            monitoring.info("Current page calculation is started");
            List<String> definitionIds = currentPageEventsConfig.getPageAudiences().stream()
                    .filter(event -> {
                        List<EBehaviourOperator> operators = event.getBehaviourOperators();
                        List<CurrentPageEventBehaviour> behaviours = event.getBehaviours()
                                .stream()
                                .sorted(Comparator.comparingInt(CurrentPageEventBehaviour::getOrdinalNum))
                                .collect(Collectors.toList());

                        boolean matching = true;
                        for (int i = 0; i < behaviours.size(); i++) {
                            CurrentPageEventBehaviour behaviour = behaviours.get(i);
                            // operators.get(i - 1) joins behaviour i-1 to behaviour i, and the
                            // chain is evaluated left to right with no precedence. Example:
                            // behaviours A, B, C with [OR, AND], where A is false and B is true. B
                            // is evaluated, then C is evaluated under AND, so the result equals C,
                            // as in (A OR B) AND C.
                            EBehaviourOperator operator = i > 0 ? operators.get(i - 1) : EBehaviourOperator.AND;

                            // Short-circuit: result can no longer change for this operator
                            if ((matching && operator == EBehaviourOperator.OR) ||
                                    (!matching && operator == EBehaviourOperator.AND)) {
                                continue;
                            }
                            // Any operator other than AND on a behaviour's conditions is treated
                            // as OR. With no conditions, allMatch gives true and anyMatch gives
                            // false.
                            if (behaviour.getConditionsOperator() == EBehaviourOperator.AND) {
                                matching = behaviour.getConditions().stream().allMatch(
                                        condition -> matchingCondition(currentPageData, condition));
                            } else {
                                matching = behaviour.getConditions().stream().anyMatch(
                                        condition -> matchingCondition(currentPageData, condition));
                            }
                        }
                        return matching;
                    })
                    .map(CurrentPageEventConfig::getCode)
                    .collect(Collectors.toList());
            monitoring.info("Matched current page definitions: " + definitionIds);
            return definitionIds;
        } catch (Exception exception) {
            monitoring.error("Calculate current page events error " + exception.getMessage());
            return Collections.emptyList();
        }
    }
}
