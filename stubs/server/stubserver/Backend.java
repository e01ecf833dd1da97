/* Stand-in for the app's backend: the store (tab-separated tables read from stubs/server/data at start, inserts kept
 * in memory) and one method per endpoint of the app's API, each computed from the store and the request. Times are
 * UTC "yyyy-MM-dd HH:mm:ss" text, so they compare as strings; only rows at or before now are ever answered. */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The constructor loads every table into db, then buildTracks turns the gps_point rows into
 * per-device tracks and adds any missing daily_distance rows; after that the store changes only
 * through endpoint calls. handle puts the request's parameters in the shared field p, cuts the
 * path down to its last segment, and lets route pick one endpoint method. Each endpoint reads its
 * inputs through p(key) and the store through t, first and all, and builds its answer from nested
 * maps and lists that json turns into text. Failed lookups throw Bad, which handle turns into a
 * refusal. Because p holds one request at a time, each handle call must finish before the next one
 * starts.
 */
final class Backend {

    /**
     * What handle returns: an HTTP status, a content type and the body text. Only 200 and 404 are
     * ever built.
     */
    record Reply(int status, String type, String body) { }

    /** One GPS point of a device. */
    record Pt(String time, double lat, double lng, int speed, boolean ign, String addr) { }

    /** A refusal: answered as {"success":"false","message":...}. */
    static final class Bad extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Bad(String message) {
            super(message);
        }
    }

    private static final String JSON = "application/json; charset=UTF-8";
    /**
     * Times are written and parsed with this fixed-width, zero-padded pattern, so comparing them
     * as text gives the same order as comparing them as times; every compareTo on times in this
     * class relies on that.
     */
    private static final DateTimeFormatter T = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * The sign is required: "-90m" or "+3h" match, but a bare "5m" falls through to the absolute
     * parse in spec, which throws.
     */
    private static final Pattern REL = Pattern.compile("([-+]\\d+)([mhd])");
    /**
     * A day offset, a space, then the hour (one or two digits) and two-digit minutes, for example
     * "-1d 14:30" or "0d 09:05".
     */
    private static final Pattern DAY = Pattern.compile("(-?\\d+)d (\\d{1,2}):(\\d{2})");
    /**
     * Groups 1 to 3 are year, month and day of yyyy-M-d; groups 4 to 6 are month, day and year of
     * M-d-yyyy; then 7 is the hour, 8 the minutes, 9 the optional seconds and 10 an optional
     * AM/PM. Spaces or a 'T' separate the date from the time.
     */
    private static final Pattern BOUND = Pattern.compile("(?:(\\d{4})-(\\d{1,2})-(\\d{1,2})|(\\d{1,2})-(\\d{1,2})-(\\d{4}))"
            + "(?:[ T]+(\\d{1,2}):(\\d{2})(?::(\\d{2}))?\\s*([AaPp][Mm])?)?");

    /**
     * Table name to rows. Each row maps column to value in header order, and endpoints change rows
     * in place (passwords, km, logout_time, driver fields).
     */
    private final Map<String, List<Map<String, String>>> db = new HashMap<>();
    /**
     * Device id to its time-ordered points, fill points included and future points too. It is
     * built once in buildTracks; points() applies the clock on each read.
     */
    private final Map<String, List<Pt>> track = new HashMap<>();
    /**
     * Parameters of the request being handled, set by handle and read through p(key).
     */
    private Map<String, String> p;

    /**
     * Reads every *.tsv of dir as a table named after the file: a header row, then rows; '#' lines are comments.
     * A header "name:T" (time) or "name:D" (date) holds absolute values or values relative to the clock at start:
     * "-90m", "-3h", "-2d" (before now), "+3h" (after: shown once the clock passes it); "-1d 14:30" (that day at that UTC time); "0d 14:30" (today, the 24 h
     * squeezed into the part of today already past, so today always has data). gps_point rows are waypoints:
     * "fill" = points laid evenly between a row and the device's next one, with the row's speed and ignition.
     */
    Backend(Path dir) throws IOException {
        // Every relative value in the data files is resolved against this one instant, so the
        // whole data set shifts with the server start. Nanos are dropped so that derived times
        // fall on whole seconds.
        LocalDateTime start = LocalDateTime.now(ZoneOffset.UTC).withNano(0);
        List<Path> files;
        try (Stream<Path> s = Files.list(dir)) {
            // Files load in name order, so the rows of each table, and the answers of first(),
            // come out the same on every start.
            files = s.filter(f -> f.toString().endsWith(".tsv")).sorted().toList();
        }
        for (Path f : files) {
            String[] head = null;
            // The table takes its name from the file with ".tsv" removed. t() creates the table
            // even when the file holds only a header or comments.
            List<Map<String, String>> rows = t(f.getFileName().toString().replace(".tsv", ""));
            for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                // The limit of -1 keeps trailing empty cells. A row with fewer cells than the
                // header gets "" for the missing columns (see the next loop).
                String[] c = line.split("\t", -1);
                // The first line that is neither blank nor a comment is the header; every later
                // line is a row.
                if (head == null) {
                    head = c;
                    continue;
                }
                Map<String, String> r = new LinkedHashMap<>();
                for (int i = 0; i < head.length; i++) {
                    String h = head[i].trim(), v = i < c.length ? c[i].trim() : "";
                    // Typed cells are converted and the ":T"/":D" suffix is dropped from the
                    // column name, so rows hold "time" and not "time:T". Example: with the clock
                    // at 10:00:00 at start, "-90m" under "time:T" becomes 08:30:00 of the same
                    // day. Empty cells stay "".
                    if (h.endsWith(":T") || h.endsWith(":D")) {
                        LocalDateTime at = v.isEmpty() ? null : spec(v, start);
                        // ":T" keeps the full time text, while ":D" keeps only the ISO date.
                        v = at == null ? "" : h.endsWith(":T") ? at.format(T) : at.toLocalDate().toString();
                        h = h.substring(0, h.length() - 2);
                    }
                    r.put(h, v);
                }
                rows.add(r);
            }
        }
        buildTracks();
    }

    /**
     * The value is read as a relative offset, then as a day-and-clock value, then as an absolute
     * time; a value none of these can read throws DateTimeParseException out of the constructor.
     */
    private static LocalDateTime spec(String s, LocalDateTime now) {
        Matcher m = REL.matcher(s);
        if (m.matches()) {
            // Example: "-3h" with the start at 10:00:00 gives 07:00:00; "+3h" gives 13:00:00,
            // which stays hidden until the clock passes it.
            long n = Long.parseLong(m.group(1));
            return m.group(2).equals("m") ? now.plusMinutes(n) : m.group(2).equals("h") ? now.plusHours(n) : now.plusDays(n);
        }
        m = DAY.matcher(s);
        if (m.matches()) {
            // A negative day count gives that day at the given UTC clock. Any count of 0 or more
            // lands on today, squeezed as below.
            int d = Integer.parseInt(m.group(1));
            long clock = Integer.parseInt(m.group(2)) * 3600L + Integer.parseInt(m.group(3)) * 60L;
            LocalDateTime midnight = now.toLocalDate().atStartOfDay();
            if (d < 0) {
                return midnight.plusDays(d).plusSeconds(clock);
            }
            // The seconds since midnight, less 2 minutes, so even a 23:59 clock falls a little
            // before now. Before 00:02 this is 0 and every today value sits at midnight.
            long past = Math.max(0, Duration.between(midnight, now).getSeconds() - 120);
            // The clock is scaled from 86400 seconds into the part of today that has passed, using
            // integer division. Example: at 06:00:00, past = 21480; "0d 14:30" (52200 s) gives
            // 21480 × 52200 / 86400 = 12977 s, which is 03:36:17.
            return midnight.plusSeconds(past * clock / 86400);
        }
        // Ten characters means a date alone, read as midnight. Anything else must be exactly
        // yyyy-MM-dd HH:mm:ss.
        return LocalDateTime.parse(s.length() == 10 ? s + " 00:00:00" : s, T);
    }

    /**
     * Each gps_point row needs device_id, time, lati, longi, speed, ignition, address and fill
     * columns. The TreeMap handles devices in id order, so daily_distance rows are appended in
     * that order.
     */
    private void buildTracks() {
        Map<String, List<Map<String, String>>> byDevice = new TreeMap<>();
        for (Map<String, String> r : t("gps_point")) {
            byDevice.computeIfAbsent(r.get("device_id"), k -> new ArrayList<>()).add(r);
        }
        // From here on, points are read only from track. The gps_point table is gone from db, and
        // t("gps_point") would give an empty table.
        db.remove("gps_point");
        for (Map.Entry<String, List<Map<String, String>>> e : byDevice.entrySet()) {
            List<Map<String, String>> rs = e.getValue();
            // Sorting the text of a time sorts by time (see T). This also puts the rows in the
            // order in which fill pairs each row with its successor.
            rs.sort(Comparator.comparing(r -> r.get("time")));
            List<Pt> out = new ArrayList<>();
            for (int i = 0; i < rs.size(); i++) {
                Pt a = pt(rs.get(i));
                out.add(a);
                // Example: a row at 10:00:00 at (0,0) with fill 4, followed by a row at 10:10:00
                // at (0,1), gains points at 10:02, 10:04, 10:06 and 10:08 with longitudes 0.2,
                // 0.4, 0.6 and 0.8. A fill on a device's last row adds nothing, because there is
                // no next row.
                int n = rs.get(i).get("fill").isEmpty() ? 0 : Integer.parseInt(rs.get(i).get("fill"));
                if (n > 0 && i + 1 < rs.size()) {
                    Pt b = pt(rs.get(i + 1));
                    // The gap in seconds between the two waypoints; each fill point lies at the
                    // fraction k/(n+1) of it, rounded to a whole second.
                    long span = secs(a.time(), b.time());
                    for (int k = 1; k <= n; k++) {
                        double f = (double) k / (n + 1);
                        // A fill point copies the speed, ignition and address of the earlier
                        // waypoint; only its time and position are interpolated.
                        out.add(new Pt(LocalDateTime.parse(a.time(), T).plusSeconds(Math.round(span * f)).format(T),
                                a.lat() + (b.lat() - a.lat()) * f, a.lng() + (b.lng() - a.lng()) * f, a.speed(), a.ign(), a.addr()));
                    }
                }
            }
            track.put(e.getKey(), out);
            // daily km from the path, where the data files give none
            Map<String, String> v = first("vehicle", r -> e.getKey().equals(r.get("device_id")));
            Map<String, Double> perDay = new TreeMap<>();
            // Only a step between two points on the same date adds to that date, so the leg across
            // midnight counts for neither day. Future points are already in out, so their legs
            // count as well.
            for (int i = 1; i < out.size(); i++) {
                String day = out.get(i).time().substring(0, 10);
                if (day.equals(out.get(i - 1).time().substring(0, 10))) {
                    perDay.merge(day, dist(out.get(i - 1), out.get(i)), Double::sum);
                }
            }
            for (Map.Entry<String, Double> d : perDay.entrySet()) {
                // daily_distance.tsv loaded before buildTracks runs, so a row given there for the
                // vehicle and date wins over the computed one.
                if (v != null && distanceRow(v.get("id"), d.getKey()) == null) {
                    t("daily_distance").add(row("assets_id", v.get("id"), "date", d.getKey(), "km", f2(d.getValue())));
                }
            }
        }
    }

    /**
     * Ignition is on only for the text "1". Latitude, longitude and speed must parse as numbers,
     * or the constructor throws.
     */
    private static Pt pt(Map<String, String> r) {
        return new Pt(r.get("time"), Double.parseDouble(r.get("lati")), Double.parseDouble(r.get("longi")),
                Integer.parseInt(r.get("speed")), "1".equals(r.get("ignition")), r.get("address"));
    }

    // ------------------------------------------------------------------ routing

    Reply handle(String path, Map<String, String> params) {
        // This must be set before route runs, because every endpoint reads its parameters through
        // p(key).
        p = params;
        // Case and trailing slashes are dropped and only the last path segment is kept. Example:
        // "/api/Vehicle_List.php/" routes as "vehicle_list.php", whatever prefix it has.
        String seg = path.toLowerCase(Locale.ROOT).replaceAll("/+$", "");
        seg = seg.substring(seg.lastIndexOf('/') + 1);
        // The one endpoint that answers HTML instead of JSON.
        if (seg.equals("login.php")) {
            return new Reply(200, "text/html; charset=UTF-8",
                    "<html><body><h3>Vehicle tracking</h3><p>Please log in with the app.</p></body></html>");
        }
        Object o;
        try {
            o = route(seg);
        } catch (Bad e) {
            // Refusals from lookups (unknown user, vehicle, QR code or bad date) still go out with
            // status 200.
            o = no(e.getMessage());
        } catch (RuntimeException e) {
            // Other failures, such as a missing column or a number that does not parse, become a
            // refusal that names the exception, also with status 200.
            o = no("Server error: " + e);
        }
        // null means no route matched the segment. That path alone gets 404.
        return o == null ? new Reply(404, JSON, json(no("unknown endpoint"))) : new Reply(200, JSON, json(o));
    }

    private Object route(String seg) {
        switch (seg) {
            // Any app_type other than "smart_city" (compared ignoring case) logs in to the vehicle
            // app.
            case "login_user_type.php": return login(p("app_type").equalsIgnoreCase("smart_city"));
            case "login_smart_city.php": return login(true);
            case "logout_api.php": return logout();
            // Every account reads as expired here, whatever the parameters.
            case "check_expire_user_api.php": return no("Your account validity has expired. Please contact support.");
            case "vehicle_list.php": return vehicleList();
            case "current_location.php": return currentLocation();
            case "chat_insert_antitheft.php": return antitheft();
            case "route_map_live_repeat_five_hour.php": case "root_map.php": return routePage();
            case "stoppage_point_report.php": return stoppages();
            case "ignition_report.php": return ignitionReport();
            case "overspeed_report.php": return overSpeedReport();
            case "notification_alert.php": return alerts();
            case "update_distance_travel.php": return updateDistance();
            case "fastta_type_list_api.php": return types("fasttag_type", "fast_type_name");
            case "insurance_type_list_api.php": return types("insurance_type", "insurance_type");
            case "fasttag_user_list_api.php": return request(false);
            case "insurance_request_details.php": return request(true);
            case "qr_report_data_list.php": return qrScans();
            case "daily_distance_report.php": return dailyDistance();
            case "change_password.php": return changePassword();
            case "fetch_qr_data.php": return fetchQr();
            case "qr_report_insert.php": return insertQrScan();
            case "forgotpassword": return forgotPassword();
            // From here on the answers carry "result" instead of "success", and unknown users
            // mostly get an empty list instead of a Bad refusal.
            case "live-status": return liveStatus();
            case "engine-working": return machineReport(true);
            case "thresher-report": return machineReport(false);
            case "bindvehicles": return bindVehicles();
            case "getdeptlist": return textValue("department", "name");
            case "getmachinetypes": return textValue("machine_type", "name");
            case "addcomplaint": return addComplaint();
            case "getallcomplaints": return complaints();
            case "updatemachineinfo": return updateMachineInfo();
            case "driverinfo": return driverInfo();
            case "updatedriverinfo": return updateDriver();
            default: return null;
        }
    }

    // ------------------------------------------------------------------ {BASE} endpoints

    private Object login(boolean smartCity) {
        // The username is matched ignoring case and the password exactly, and active must be "1".
        // All three failures give the same message.
        Map<String, String> u = first("user", r -> r.get("username").equalsIgnoreCase(p("username")));
        if (u == null || !u.get("password").equals(p("password")) || !"1".equals(u.get("active"))) {
            return no("Invalid username or password");
        }
        String type = u.get("user_type");
        // A user_type of "both" may use either app; any other type must match the app being logged
        // in to.
        if (!type.equals("both") && !type.equals(smartCity ? "smart_city" : "vehicle")) {
            return no("User not allowed for this app");
        }
        String app = smartCity ? "smart_city" : "gontrack";
        // An open session for the same user, device and app is reused, so logging in again from
        // one device refreshes that row instead of adding another.
        Map<String, String> s = first("session", r -> r.get("user_id").equals(u.get("user_id"))
                && r.get("device_id").equals(p("device_id")) && r.get("app_type").equals(app) && r.get("logout_time").isEmpty());
        if (s == null) {
            t("session").add(s = new LinkedHashMap<>());
        }
        // putAll overwrites the token and login time of a reused row; a new row gets its columns
        // in this order.
        s.putAll(row("user_id", u.get("user_id"), "device_id", p("device_id"), "device_type", p("device_type"),
                "app_type", app, "token_id", p("token_id"), "login_time", now(), "logout_time", ""));
        return m("success", "true", "user_id", u.get("user_id"), "first_name", u.get("first_name"),
                "last_name", u.get("last_name"), "address", u.get("address"), "username", u.get("username"),
                "distance_update", u.get("distance_update"), "qrcode_scanner", u.get("qrcode_scanner"));
    }

    private Object logout() {
        Map<String, String> u = user(p("user_id"));
        // Every open session of the user is closed, whatever its device or app. The rows from
        // all() are the stored maps, so the put changes the store.
        all("session", r -> r.get("user_id").equals(u.get("user_id")) && r.get("logout_time").isEmpty())
                .forEach(r -> r.put("logout_time", now()));
        return m("success", "true", "message", "Logged out");
    }

    private Object vehicleList() {
        // The user's vehicles in numeric id order; an unknown user_id gives the Bad refusal
        // "Invalid user".
        return m("success", "true", "data", vehicles(user(p("user_id"))).stream().map(this::vehicleRow).toList());
    }

    private Map<String, Object> vehicleRow(Map<String, String> v) {
        // A vehicle with no point yet reads as the blank point: coordinates 0.000000, times "",
        // speed 0, beforeTime 0 and ignition off.
        Pt c = current(v);
        return m("id", v.get("id"), "assets_name", v.get("assets_name"), "device_id", v.get("device_id"),
                "assets_type_id", v.get("assets_type_id"), "lati", f6(c.lat()), "longi", f6(c.lng()),
                "speed", "" + c.speed(), "add_date", c.time(), "current_event", event(v, c), "acc", c.ign() ? "1" : "0",
                "address", c.addr(), "beforeTime", "" + ago(c.time()), "current_time", c.time(), "new_add_date", c.time(),
                "sim_number", v.get("sim_number"), "device_desc", v.get("device_desc"),
                "telecom_provider", v.get("telecom_provider"), "igntion_permision", v.get("igntion_permision"),
                "Antitheft_msg", antitheftMessage(v), "veh_number", v.get("veh_number"),
                "assets_distance", km(v, today()), "max_speed_limit", v.get("max_speed_limit"));
    }

    private Object currentLocation() {
        Map<String, String> v = vehicle("device_id", p("device_id"), "Device not found");
        List<Pt> ps = points(v);
        Pt c = current(v);
        // The heading runs from the second-to-last point to the current one, so it needs two
        // points; otherwise it is "0". Example: (0,0) to (0,1) gives "90.0".
        String angle = ps.size() < 2 ? "0" : String.format(Locale.ROOT, "%.1f", bearing(ps.get(ps.size() - 2), c));
        return m("success", "true", "assets_name", v.get("assets_name"), "assets_type_id", v.get("assets_type_id"),
                "assets_distance", km(v, today()), "lati", f6(c.lat()), "longi", f6(c.lng()), "angle_dir", angle,
                "speed", "" + c.speed(), "current_event", event(v, c), "add_date", c.time(), "address", c.addr(),
                "acc", c.ign() ? "1" : "0", "current_time", c.time());
    }

    private Object antitheft() {
        Map<String, String> u = user(p("user_id"));
        String msg = p("message");
        // The SIM is the text between the two markers. Example: "…device_number_12345Mob_no_…"
        // gives "12345". Without both markers in that order, sim is "\n", which no cell can hold
        // because cells are trimmed at load, so the refusal follows.
        int a = msg.indexOf("device_number_"), b = msg.indexOf("Mob_no_");
        String sim = a >= 0 && b > a ? msg.substring(a + "device_number_".length(), b) : "\n";
        // The vehicle must belong to the user and have igntion_permision exactly "true".
        Map<String, String> v = first("vehicle", r -> r.get("user_id").equals(u.get("user_id"))
                && r.get("sim_number").equals(sim) && r.get("igntion_permision").equals("true"));
        if (v == null) {
            return no("Vehicle not found or antitheft not permitted");
        }
        // The whole message is kept. vehicleRow shows the last one stored for the vehicle as
        // Antitheft_msg.
        t("antitheft_command").add(row("id", nextId("antitheft_command", "id"), "user_id", u.get("user_id"),
                "username", p("username"), "assets_id", v.get("id"), "message", msg, "add_date", now()));
        return m("success", "true", "message", "Command queued");
    }

    private Object routePage() {
        Map<String, String> v = vehicle("id", p("assets_id"), "Vehicle not found");
        String s = bound(p("start_date"), false), e = bound(p("end_date"), true);
        // start_page must be one to six digits, or the first page is used; "0" also becomes page
        // 1.
        int page = p("start_page").matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(p("start_page"))) : 1;
        List<Pt> ps = points(v).stream().filter(x -> in(x.time(), s, e)).toList();
        int max = Integer.parseInt(v.get("max_speed_limit"));
        List<Object> data = new ArrayList<>(), list = new ArrayList<>();
        // Pages hold 100 points: page 2 covers positions 100 to 199 of the filtered points. A page
        // past the end gives empty lists.
        for (int i = (page - 1) * 100; i < Math.min(page * 100L, ps.size()); i++) {
            Pt x = ps.get(i);
            data.add(m("date", x.time(), "lati", f6(x.lat()), "longi", f6(x.lng()), "address", x.addr(), "speed", "" + x.speed()));
            // The same points go out again under the other key names, with Overspeed "1" when the
            // speed is strictly above the vehicle's limit.
            list.add(m("dDate", x.time(), "Latitude", f6(x.lat()), "Longitude", f6(x.lng()), "Location", x.addr(),
                    "speed", "" + x.speed(), "Overspeed", x.speed() > max ? "1" : "0"));
        }
        return m("success", "true", "data", data, "RouteDataList", list);
    }

    /** Stoppages = runs of speed-0 points with one ignition state; a run ends at the next point (open: now). */
    private Object stoppages() {
        Map<String, String> v = vehicle("id", p("assets_id"), "Vehicle not found");
        String s = bound(p("start_date"), false), e = bound(p("end_date"), true);
        List<Pt> ps = points(v);
        List<Object> data = new ArrayList<>();
        // i jumps to j, so a whole run is handled once. A moving point only advances i by one.
        for (int i = 0; i < ps.size(); ) {
            Pt a = ps.get(i);
            int j = i + 1;
            if (a.speed() == 0) {
                // A change of ignition ends the run even while the speed stays 0. Example: speeds
                // 0,0,0 with ignition on, on, off give two runs, and the first ends at the third
                // point's time.
                while (j < ps.size() && ps.get(j).speed() == 0 && ps.get(j).ign() == a.ign()) {
                    j++;
                }
                // A run that reaches the newest point ends now, so its duration grows with each
                // request.
                String end = j < ps.size() ? ps.get(j).time() : now();
                if (in(a.time(), s, e)) {
                    // Only the run's start is checked against the range, so a run that began
                    // before the start bound is left out even if it lasts into the range. For an
                    // ignition-on run, ignition_on is the start and ignition_off the end; for an
                    // off run it is the other way round.
                    data.add(m("assets_name", v.get("assets_name"), "device_id", v.get("device_id"), "lat", f6(a.lat()),
                            "lng", f6(a.lng()), "duration", hms(secs(a.time(), end)), "add_date", a.time(),
                            "address", a.addr(), "ignition_status", a.ign() ? "Ignition On" : "Ignition Off",
                            "ignition_on", a.ign() ? a.time() : end, "ignition_off", a.ign() ? end : a.time()));
                }
            }
            i = j;
        }
        return m("success", "true", "data", data);
    }

    /** Ignition events = points whose ignition differs from the point before. */
    private Object ignitionReport() {
        Map<String, String> v = vehicle("id", p("assets_id"), "Vehicle not found");
        String s = bound(p("start_date"), false), e = bound(p("end_date"), true);
        List<Pt> ps = points(v);
        List<Object> data = new ArrayList<>();
        // Starting at 1 means the oldest point is never an event; the range is checked on the
        // point where the change is seen.
        for (int i = 1; i < ps.size(); i++) {
            Pt a = ps.get(i);
            if (a.ign() != ps.get(i - 1).ign() && in(a.time(), s, e)) {
                data.add(m("assets_name", v.get("assets_name"), "device_id", v.get("device_id"), "lat", f6(a.lat()),
                        "lng", f6(a.lng()), "date_time", a.time(), "address", a.addr(),
                        "ignition_status", a.ign() ? "Ignition On" : "Ignition Off"));
            }
        }
        return m("success", "true", "data", data);
    }

    private Object overSpeedReport() {
        Map<String, String> v = vehicle("id", p("assets_id"), "Vehicle not found");
        String s = bound(p("start_date"), false), e = bound(p("end_date"), true);
        // A digits-only speed parameter replaces the vehicle's limit. Points count when strictly
        // faster; with "0", every moving point counts.
        int limit = Integer.parseInt(p("speed").matches("\\d+") ? p("speed") : v.get("max_speed_limit"));
        return m("success", "true", "data", points(v).stream().filter(x -> x.speed() > limit && in(x.time(), s, e))
                .map(x -> m("assets_name", v.get("assets_name"), "device_id", v.get("device_id"), "lati", f6(x.lat()),
                        "longi", f6(x.lng()), "date", x.time(), "address", x.addr(), "speed", "" + x.speed())).toList());
    }

    private Object alerts() {
        List<String> ids = vehicles(user(p("user_id"))).stream().map(v -> v.get("id")).toList();
        // An empty alert_type gives all types; otherwise the type is matched ignoring case.
        String s = bound(p("start_date"), false), e = bound(p("end_date"), true), type = p("alert_type");
        // in() also leaves out alerts dated after now. The sort puts the newest first by comparing
        // the add_date text.
        return m("success", "true", "data", all("alert", a -> ids.contains(a.get("assets_id")) && in(a.get("add_date"), s, e)
                && (type.isEmpty() || a.get("alert_type").equalsIgnoreCase(type))).stream()
                .sorted(Comparator.comparing((Map<String, String> a) -> a.get("add_date")).reversed())
                .map(a -> m("id", a.get("id"), "assets_id", a.get("assets_id"), "alert_header", a.get("alert_header"),
                        "alert_msg", a.get("alert_msg"))).toList());
    }

    private Object updateDistance() {
        Map<String, String> v = vehicle("id", p("assets_id"), "Vehicle not found");
        String date = p("add_date").trim(), km = p("distance").trim();
        try {
            // Only ISO yyyy-MM-dd is accepted here, unlike the formats bound() takes.
            LocalDate.parse(date);
        } catch (RuntimeException e) {
            return no("Invalid date");
        }
        // Plain decimals without a sign or exponent: "12", "12.", "12.5" and ".5" pass.
        if (!km.matches("\\d+(\\.\\d*)?|\\.\\d+")) {
            return no("Invalid distance");
        }
        // Updates the vehicle's row for that date or adds one. A future date is stored, but
        // dailyDistance shows it only once that day comes.
        Map<String, String> r = distanceRow(v.get("id"), date);
        if (r == null) {
            t("daily_distance").add(r = row("assets_id", v.get("id"), "date", date, "km", ""));
        }
        // Stored with two decimals: "12." becomes "12.00" and ".5" becomes "0.50".
        r.put("km", f2(Double.parseDouble(km)));
        return m("success", "true", "message", "Distance updated");
    }

    private Object types(String table, String nameKey) {
        // status "true" (any case) lists only rows with active "1"; any other value lists them
        // all, in numeric id order.
        boolean activeOnly = p("status").equalsIgnoreCase("true");
        return m("success", "true", "data", sortedById(all(table, r -> !activeOnly || r.get("active").equals("1")), "id")
                .stream().map(r -> m(nameKey, r.get("name"), "id", r.get("id"))).toList());
    }

    /** FASTag and insurance request inserts. */
    private Object request(boolean insurance) {
        Map<String, String> u = user(p("user_id"));
        // For insurance the number comes from vehciel_number, or from vehicle_name when that is
        // empty.
        String number = insurance ? (p("vehciel_number").isEmpty() ? p("vehicle_name") : p("vehciel_number")) : p("veh_number");
        if (p("name").isBlank() || p("user_mobile").isBlank() || number.isBlank()) {
            return no("Please fill name, mobile number and vehicle number");
        }
        String type = p(insurance ? "insurance_type" : "veh_type");
        // The type must name an active row, ignoring case. The row stores the type as the client
        // sent it.
        if (first(insurance ? "insurance_type" : "fasttag_type", r -> r.get("active").equals("1")
                && r.get("name").equalsIgnoreCase(type)) == null) {
            return no(insurance ? "Please choose an insurance type" : "Please choose a vehicle type");
        }
        String table = insurance ? "insurance_request" : "fasttag_request";
        // The new id is one above the highest in the table (see nextId).
        Map<String, String> r = row("id", nextId(table, "id"), "user_id", u.get("user_id"), "username", p("username"),
                "name", p("name"), "user_email", p("user_email"), "user_mobile", p("user_mobile"));
        r.putAll(insurance ? row("insurance_type", type, "vehicle_name", p("vehicle_name"), "vehicle_number", number,
                "policy_no", p("policy_no")) : row("veh_type", type, "veh_number", number));
        r.putAll(row("status", "Pending", "add_date", now()));
        t(table).add(r);
        return m("success", "true", "message", insurance ? "Insurance request submitted" : "FASTag request submitted");
    }

    private Object qrScans() {
        // An empty user_id lists the scans of every user, newest first.
        String s = bound(p("start_date"), false), e = bound(p("end_date"), true), uid = p("user_id");
        return m("success", "true", "data", all("qr_scan", r -> in(r.get("add_date_time"), s, e)
                && (uid.isEmpty() || r.get("user_id").equals(uid))).stream()
                .sorted(Comparator.comparing((Map<String, String> r) -> r.get("add_date_time")).reversed())
                .map(r -> m("user_id", r.get("user_id"), "fetch_address", r.get("fetch_address"), "ward_no", r.get("ward_no"),
                        "landmark", r.get("landmark"), "address", r.get("address"), "add_date_time", r.get("add_date_time")))
                .toList());
    }

    private Object dailyDistance() {
        // With an assets_id, the vehicle is found by id alone and user_id is not read. Without
        // one, all of the user's vehicles are listed.
        List<Map<String, String>> vs = p("assets_id").isEmpty() ? vehicles(user(p("user_id")))
                : List.of(vehicle("id", p("assets_id"), "Vehicle not found"));
        // Only the date parts are compared, so a bound that has a time still covers its whole day.
        String s = bound(p("start_date"), false).substring(0, 10), e = bound(p("end_date"), true).substring(0, 10);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, String> v : vs) {
            for (Map<String, String> d : all("daily_distance", r -> r.get("assets_id").equals(v.get("id")))) {
                String day = d.get("date");
                // Days after today are left out even when a row exists for them.
                if (day.compareTo(s) >= 0 && day.compareTo(e) <= 0 && day.compareTo(today()) <= 0) {
                    data.add(m("assets_id", v.get("id"), "assets_name", v.get("assets_name"), "device_id", v.get("device_id"),
                            "add_date", day, "distance", d.get("km")));
                }
            }
        }
        // Sorted by date, then by vehicle name.
        data.sort(Comparator.comparing((Map<String, Object> r) -> (String) r.get("add_date"))
                .thenComparing(r -> (String) r.get("assets_name")));
        return m("success", "true", "data", data);
    }

    private Object changePassword() {
        Map<String, String> u = user(p("user_id"));
        // The old password must match exactly before the new one, which may not be empty, is set.
        if (!u.get("password").equals(p("old_password"))) {
            return no("Old password is incorrect");
        }
        if (p("new_password").isEmpty()) {
            return no("New password must not be empty");
        }
        // The change lives only in the in-memory store; nothing in this class writes the .tsv
        // files back.
        u.put("password", p("new_password"));
        return m("success", "true", "message", "Password changed successfully");
    }

    private Object fetchQr() {
        // Called only to refuse an unknown user with "Invalid user".
        user(p("user_id"));
        String code = p("qr_code").trim();
        // An empty code lists every QR code by ward_no, then by code, both as text (so "10" sorts
        // before "9"). Otherwise the one code is matched ignoring case, and the Bad refusal
        // follows when it is not found.
        List<Map<String, String>> data = code.isEmpty()
                ? all("qr_code", r -> true).stream().sorted(Comparator.comparing((Map<String, String> r) -> r.get("ward_no"))
                        .thenComparing(r -> r.get("qr_code"))).toList()
                : List.of(qrCode(code));
        return m("success", "true", "message", "QR code found", "data", data);
    }

    private Object insertQrScan() {
        Map<String, String> u = user(p("user_id"));
        // Only users whose qrcode_scanner is "1" may save scans.
        if (!"1".equals(u.get("qrcode_scanner"))) {
            return no("QR scanner not enabled for this user");
        }
        Map<String, String> q = qrCode(p("qr_code").trim());
        // The code is stored as spelled in the qr_code table. Each blank parameter falls back to
        // the code's own value, and fetch_address falls back to the code's address.
        t("qr_scan").add(row("id", nextId("qr_scan", "id"), "user_id", u.get("user_id"), "qr_code", q.get("qr_code"),
                "ward_no", or(p("ward_no"), q.get("ward_no")), "landmark", or(p("landmark"), q.get("landmark")),
                "address", or(p("address"), q.get("address")), "fetch_address", or(p("fetch_address"), q.get("address")),
                "add_date_time", now()));
        return m("success", "true", "message", "Scan saved successfully");
    }

    // ------------------------------------------------------------------ fixed-host endpoints

    private Object forgotPassword() {
        // Only the username's existence is checked, against the "Username" parameter, ignoring
        // case; nothing else is done.
        boolean known = first("user", r -> r.get("username").equalsIgnoreCase(p("Username"))) != null;
        return m("result", known ? "true" : "false", "data",
                known ? "Your password has been sent to your registered mobile number." : "Invalid username");
    }

    private Object liveStatus() {
        Map<String, String> u = first("user", r -> r.get("user_id").equals(p("userId")));
        // An unknown userId gives an empty JSON array.
        return u == null ? List.of() : vehicles(u).stream().map(v -> {
            Pt c = current(v);
            int max = Integer.parseInt(v.get("max_speed_limit"));
            // Checked in order: more than 1200 whole minutes since the last point, then above the
            // limit, then faster than 5 with ignition off, then faster than 5, then ignition.
            // Example: speed 40 with a limit of 60, ignition off and the last point 10 minutes old
            // gives "Machine Towed". A vehicle with no point has an age of 0 and reads as "Machine
            // Stopped".
            String status = ago(c.time()) / 60 > 1200 ? "Machine UnReachable" : c.speed() > max ? "Machine Hispeed"
                    : c.speed() > 5 && !c.ign() ? "Machine Towed" : c.speed() > 5 ? "Machine Moving"
                    : c.ign() ? "Machine IgnitionOn" : "Machine Stopped";
            return m("VehicleName", v.get("assets_name"), "BBID", v.get("device_id"), "Latitude", f6(c.lat()),
                    "Longitude", f6(c.lng()), "ProgressStatus", status, "Speed", "" + c.speed(), "Distance", km(v, today()),
                    "Location", c.addr(), "DateTime", c.time());
        }).toList();
    }

    /** Engine and thresher reports: machine_event rows are on/off sessions; each gives an ON and, once closed, an OFF event. */
    private Object machineReport(boolean engine) {
        String key = engine ? "engModel" : "objACReport", w = engine ? "Engine" : "Thresher", now = now();
        List<Object> data = new ArrayList<>();
        Map<String, String> v = first("vehicle", r -> r.get("device_id").equals(p("vehicleid")));
        String s, e;
        // Unlike the {BASE} endpoints, a bad date gives an empty list instead of a refusal.
        try {
            s = bound(p("begindate"), false);
            e = bound(p("enddate"), true);
        } catch (Bad x) {
            return m(key, data);
        }
        if (v == null) {
            return m(key, data);
        }
        // Sessions of this kind for the device, ordered by their on_time text.
        List<Map<String, String>> ss = all("machine_event", r -> r.get("kind").equals(engine ? "engine" : "thresher")
                && r.get("device_id").equals(v.get("device_id"))).stream()
                .sorted(Comparator.comparing((Map<String, String> r) -> r.get("on_time"))).toList();
        List<String[]> events = new ArrayList<>();
        for (int i = 0; i < ss.size(); i++) {
            Map<String, String> r = ss.get(i);
            String on = r.get("on_time"), off = r.get("off_time");
            // A session is closed only when its off_time is set and already past. An open one
            // counts as on until now.
            boolean closed = !off.isEmpty() && off.compareTo(now) <= 0;
            String offAt = closed ? off : now;
            // The off duration of a closed session runs until the next session's start if that
            // start has passed, and until now otherwise.
            String next = i + 1 < ss.size() && ss.get(i + 1).get("on_time").compareTo(now) <= 0 ? ss.get(i + 1).get("on_time") : now;
            String onFor = hms(secs(on, offAt));
            // Event layout: time, status, on, off, on-duration, off-duration, trigger, location.
            // Example: a session from 08:00 to 09:30 followed by one at 10:00 (all past) gives ON
            // at 08:00 with 01:30:00, then OFF at 09:30 with 01:30:00 and 00:30:00.
            events.add(new String[] {on, "ON", on, offAt, onFor, "00:00:00", r.get("trigger_type"), r.get("location")});
            if (closed) {
                events.add(new String[] {off, "OFF", on, off, onFor, hms(secs(off, next)), r.get("trigger_type"), r.get("location")});
            }
        }
        // Events of all sessions go into one time order. in() then drops those outside the range
        // or after now.
        events.sort(Comparator.comparing(x -> x[0]));
        for (String[] x : events) {
            if (in(x[0], s, e)) {
                // SNO numbers only the events shown, starting from 1.
                data.add(m("SNO", "" + (data.size() + 1), "VehicleName", v.get("assets_name"), "MachineSrNo", v.get("machine_sr_no"),
                        w + "Time", tt(x[0]), "TriggerType", x[6], w + "Status", x[1], "OnTime", tt(x[2]), "OffTime", tt(x[3]),
                        "Location", x[7], "OnDuration", x[4], "OffDuration", x[5]));
            }
        }
        return m(key, data);
    }

    private Object bindVehicles() {
        Map<String, String> u = first("user", r -> r.get("user_id").equals(p("custid")));
        // An unknown custid gives result "false" with an empty list; otherwise the user's vehicles
        // come in id order as Text/Value pairs.
        return u == null ? m("result", "false", "data", List.of()) : m("result", "true", "data", vehicles(u).stream()
                .map(v -> m("Text", v.get("assets_name"), "Value", v.get("device_id"))).toList());
    }

    private Object textValue(String table, String textColumn) {
        // Every row of the table in numeric id order, with no active filter.
        return m("result", "true", "data", sortedById(t(table), "id").stream()
                .map(r -> m("Text", r.get(textColumn), "Value", r.get("id"))).toList());
    }

    private Object addComplaint() {
        Map<String, String> u = first("user", r -> r.get("user_id").equals(p("custid")));
        Map<String, String> v = u == null ? null : first("vehicle", r -> r.get("user_id").equals(u.get("user_id"))
                && r.get("device_id").equals(p("bbid")));
        // The first failing check gives the message: user, then vehicle (owned by that user and
        // matched by device id), then department id, then comment.
        String why = u == null ? "Invalid user" : v == null ? "Vehicle not found"
                : first("department", r -> r.get("id").equals(p("ComplainRelTo"))) == null ? "Invalid department"
                : p("txtComment").isBlank() ? "Please enter a comment" : null;
        if (why != null) {
            return m("result", "false", "message", why);
        }
        // vname falls back to the vehicle's name. The complaint starts Open with no assignment.
        t("complaint").add(row("complaint_id", nextId("complaint", "complaint_id"), "custid", u.get("user_id"),
                "belongsto", p("belongsto"), "dept_id", p("ComplainRelTo"), "comment", p("txtComment"),
                "vname", or(p("vname"), v.get("assets_name")), "bbid", v.get("device_id"), "description", p("txtdecripation"),
                "complaint_date", now(), "assigned_on", "", "assigned_to", "", "status", "Open", "closed_date", ""));
        return m("result", "true", "message", "Complaint registered");
    }

    private Object complaints() {
        if (first("user", r -> r.get("user_id").equals(p("custid"))) == null) {
            return m("result", "false", "data", List.of());
        }
        // Complaints dated after now are held back until the clock passes them. The reversed sort
        // puts the newest first, and the higher id first within the same second.
        return m("result", "true", "data", all("complaint", r -> r.get("custid").equals(p("custid"))
                        && r.get("complaint_date").compareTo(now()) <= 0).stream()
                .sorted(Comparator.comparing((Map<String, String> r) -> r.get("complaint_date"))
                        .thenComparingLong(r -> Long.parseLong(r.get("complaint_id"))).reversed())
                .map(r -> m("ComplaintId", r.get("complaint_id"), "ComplaintDate", r.get("complaint_date"),
                        "VehicleName", r.get("vname"), "Comments", r.get("comment"), "AssignedOn", r.get("assigned_on"),
                        "AssignedTo", r.get("assigned_to"), "Status", r.get("status"), "ClosedDate", r.get("closed_date")))
                .toList());
    }

    private Object updateMachineInfo() {
        Map<String, String> type = first("machine_type", r -> r.get("id").equals(p("Typeid")));
        Map<String, String> v = first("vehicle", r -> r.get("device_id").equals(p("bbid")));
        if (type == null || v == null) {
            return m("result", "false", "data", List.of());
        }
        // The vehicle row in the store is changed; the answer describes the machine type that was
        // set.
        v.put("machine_type_id", type.get("id"));
        return m("result", "true", "data", List.of(m("SNO", "1", "MachType", type.get("name"),
                "CutterBarWidth", type.get("cutter_bar_width"), "ImagePath", type.get("image_path"))));
    }

    private Object driverInfo() {
        Map<String, String> u = first("user", r -> r.get("user_id").equals(p("custid")));
        if (u == null) {
            return m("result", "false", "data", List.of());
        }
        return m("result", "true", "data", vehicles(u).stream().map(v -> {
            Map<String, String> d = first("driver", r -> r.get("device_id").equals(v.get("device_id")));
            // A vehicle without a driver row gets blank driver fields.
            Map<String, String> dr = d != null ? d : row("driver_name", "", "driver_mobile", "", "veh_order", "",
                    "mob_num_for_alert", "", "installation_date", "");
            return m("VehicleName", v.get("assets_name"), "BBID", v.get("device_id"), "DriverName", dr.get("driver_name"),
                    "DriverMobnumber", dr.get("driver_mobile"), "VehOrder", dr.get("veh_order"),
                    "MobNumForAlert", dr.get("mob_num_for_alert"), "InstallationDate", dr.get("installation_date"));
        }).toList());
    }

    private Object updateDriver() {
        Map<String, String> v = first("vehicle", r -> r.get("device_id").equals(p("bbid")));
        if (v == null || p("drivername").isBlank()) {
            return m("result", "false", "message", v == null ? "Vehicle not found" : "Driver name is empty");
        }
        Map<String, String> d = first("driver", r -> r.get("device_id").equals(v.get("device_id")));
        // A missing driver row is created first. Only the name and mobile are set, so an absent
        // drivermobile stores "".
        if (d == null) {
            t("driver").add(d = row("device_id", v.get("device_id"), "driver_name", "", "driver_mobile", "",
                    "veh_order", "", "mob_num_for_alert", "", "installation_date", ""));
        }
        d.put("driver_name", p("drivername"));
        d.put("driver_mobile", p("drivermobile"));
        return m("result", "true");
    }

    // ------------------------------------------------------------------ store helpers

    private String p(String key) {
        // Missing parameters read as "", so endpoints compare and test them without null checks.
        return p.getOrDefault(key, "");
    }

    private List<Map<String, String>> t(String table) {
        // A table with no file is created empty on first use, so lookups in it find nothing
        // instead of failing.
        return db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private Map<String, String> first(String table, Predicate<Map<String, String>> test) {
        // The first match in table order (file rows, then inserts), or null.
        return t(table).stream().filter(test).findFirst().orElse(null);
    }

    private List<Map<String, String>> all(String table, Predicate<Map<String, String>> test) {
        // The list cannot be changed, but its rows are the stored maps, so a put on them changes
        // the store.
        return t(table).stream().filter(test).toList();
    }

    private Map<String, String> user(String id) {
        Map<String, String> u = first("user", r -> r.get("user_id").equals(id));
        if (u == null) {
            throw new Bad("Invalid user");
        }
        return u;
    }

    private Map<String, String> vehicle(String column, String value, String unknown) {
        Map<String, String> v = first("vehicle", r -> r.get(column).equals(value));
        if (v == null) {
            throw new Bad(unknown);
        }
        return v;
    }

    private List<Map<String, String>> vehicles(Map<String, String> u) {
        return sortedById(all("vehicle", v -> v.get("user_id").equals(u.get("user_id"))), "id");
    }

    private Map<String, String> qrCode(String code) {
        Map<String, String> q = first("qr_code", r -> r.get("qr_code").equalsIgnoreCase(code));
        if (q == null) {
            throw new Bad("Invalid QR code");
        }
        return q;
    }

    private static List<Map<String, String>> sortedById(List<Map<String, String>> rows, String id) {
        // Ids are compared as numbers, so "10" follows "9". An id that is not a number makes the
        // request fail with "Server error".
        return rows.stream().sorted(Comparator.comparingLong(r -> Long.parseLong(r.get(id)))).toList();
    }

    private String nextId(String table, String id) {
        // One above the highest id, or "1" for an empty table. Example: ids 1, 2 and 7 give "8".
        return "" + (t(table).stream().mapToLong(r -> Long.parseLong(r.get(id))).max().orElse(0) + 1);
    }

    /** The vehicle's points the clock has passed (a point of this second is not yet in), oldest first. */
    private List<Pt> points(Map<String, String> v) {
        String now = now();
        // The clock is read on every call, so points dated in the future join the answer as time
        // passes; the time order of track is kept.
        return track.getOrDefault(v.get("device_id"), List.of()).stream().filter(x -> x.time().compareTo(now) < 0).toList();
    }

    /** The latest point up to now (a vehicle without one reads as a blank point at 0,0). */
    private Pt current(Map<String, String> v) {
        List<Pt> ps = points(v);
        return ps.isEmpty() ? new Pt("", 0, 0, 0, false, "") : ps.get(ps.size() - 1);
    }

    private static String event(Map<String, String> v, Pt c) {
        // Over Speed (strictly above the limit) wins over the ignition state.
        return c.speed() > Integer.parseInt(v.get("max_speed_limit")) ? "Over Speed" : c.ign() ? "Ignition On" : "Ignition Off";
    }

    private String antitheftMessage(Map<String, String> v) {
        List<Map<String, String>> cmds = all("antitheft_command", r -> r.get("assets_id").equals(v.get("id")));
        // The message inserted last, not the latest by date; "" when there is none.
        return cmds.isEmpty() ? "" : cmds.get(cmds.size() - 1).get("message");
    }

    private Map<String, String> distanceRow(String assetsId, String date) {
        return first("daily_distance", r -> r.get("assets_id").equals(assetsId) && r.get("date").equals(date));
    }

    private String km(Map<String, String> v, String date) {
        Map<String, String> r = distanceRow(v.get("id"), date);
        // "0" when the vehicle has no row for that date; otherwise the stored km text.
        return r == null ? "0" : r.get("km");
    }

    // ------------------------------------------------------------------ time, numbers, JSON

    private static String now() {
        // Read anew on each call, so two calls in one request can differ by a second.
        return LocalDateTime.now(ZoneOffset.UTC).format(T);
    }

    private static String today() {
        return now().substring(0, 10);
    }

    private static boolean in(String time, String start, String end) {
        // Both bounds are inclusive, and times after now are always left out. The blank time ""
        // sorts before any bound and never matches.
        return time.compareTo(start) >= 0 && time.compareTo(end) <= 0 && time.compareTo(now()) <= 0;
    }

    /**
     * A query bound as T: yyyy-MM-dd or MM-dd-yyyy, optionally with H:mm[:ss] and AM/PM (12-hour when the hour
     * is at most 12, else the AM/PM is redundant); a date alone is 00:00:00 (start) or 23:59:59 (end).
     */
    private static String bound(String text, boolean end) {
        // The bound is trimmed, then must match completely, or the request gets "Invalid date".
        Matcher m = BOUND.matcher(text.trim());
        if (!m.matches()) {
            throw new Bad("Invalid date");
        }
        try {
            boolean iso = m.group(1) != null;
            // LocalDate.of throws for a month such as 13 or a day such as the 30th of February;
            // the catch below turns that into "Invalid date".
            LocalDate d = LocalDate.of(Integer.parseInt(m.group(iso ? 1 : 6)), Integer.parseInt(m.group(iso ? 2 : 4)),
                    Integer.parseInt(m.group(iso ? 3 : 5)));
            if (m.group(7) == null) {
                // A date alone covers its whole day: 00:00:00 as a start and 23:59:59 as an end.
                return d.atTime(end ? 23 : 0, end ? 59 : 0, end ? 59 : 0).format(T);
            }
            int h = Integer.parseInt(m.group(7));
            // Examples: "12:15 AM" gives 00:15, "12:15 PM" gives 12:15, "3:05 PM" gives 15:05, and
            // "15:05 PM" stays 15:05 because only hours up to 12 are converted.
            if (m.group(10) != null && h <= 12) {
                h = h % 12 + (m.group(10).equalsIgnoreCase("PM") ? 12 : 0);
            }
            // Without seconds, an end bound takes :59, so an end of "18:30" includes all of 18:30.
            int sec = m.group(9) != null ? Integer.parseInt(m.group(9)) : end ? 59 : 0;
            return d.atTime(h, Integer.parseInt(m.group(8)), sec).format(T);
        } catch (RuntimeException e) {
            throw new Bad("Invalid date");
        }
    }

    private static long secs(String from, String to) {
        // An empty start (the blank point) gives 0. A result that is later than the end gives a
        // negative count.
        return from.isEmpty() ? 0 : Duration.between(LocalDateTime.parse(from, T), LocalDateTime.parse(to, T)).getSeconds();
    }

    private static long ago(String time) {
        return secs(time, now());
    }

    private static String hms(long s) {
        // Hours do not wrap: 3725 gives "01:02:05" and 90000 gives "25:00:00".
        return String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    private static String tt(String time) {
        return time.replace(' ', 'T');
    }

    private static String f2(double x) {
        // Locale.ROOT always uses '.' as the decimal point; f6 does the same.
        return String.format(Locale.ROOT, "%.2f", x);
    }

    private static String f6(double x) {
        return String.format(Locale.ROOT, "%.6f", x);
    }

    private static String or(String a, String b) {
        return a.isBlank() ? b : a;
    }

    private static double dist(Pt a, Pt b) {
        double la1 = Math.toRadians(a.lat()), la2 = Math.toRadians(b.lat()), dLa = la2 - la1;
        double dLo = Math.toRadians(b.lng() - a.lng());
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        // Haversine great-circle distance in km, with 12742 as twice the mean Earth radius of 6371
        // km. Example: one degree of latitude gives about 111.19 km.
        return 12742 * Math.asin(Math.sqrt(h));
    }

    private static double bearing(Pt a, Pt b) {
        double la1 = Math.toRadians(a.lat()), la2 = Math.toRadians(b.lat()), dLo = Math.toRadians(b.lng() - a.lng());
        double y = Math.sin(dLo) * Math.cos(la2), x = Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dLo);
        // Initial heading in degrees clockwise from north. atan2 gives values from -180 to 180,
        // shifted here into 0 to 360: (0,0) to (0,-1) gives -90, which becomes 270.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        // Arguments come in key, value pairs; the map keeps their order, which is the key order of
        // the JSON that json() writes.
        for (int i = 0; i < kv.length; i += 2) {
            r.put(kv[i], kv[i + 1]);
        }
        return r;
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            // Keys must be Strings; values may be nested maps or lists for json().
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    private static Map<String, Object> no(String message) {
        return m("success", "false", "message", message);
    }

    /** Maps become objects, lists arrays, anything else a JSON string (never null). */
    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        if (o instanceof Map<?, ?> map) {
            b.append('{');
            for (Map.Entry<?, ?> e : map.entrySet()) {
                // After '{', the length is 1, so a comma goes before every entry except the first;
                // the same trick is used for arrays.
                b.append(b.length() > 1 ? "," : "").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return b.append('}').toString();
        }
        if (o instanceof List<?> list) {
            b.append('[');
            for (Object x : list) {
                b.append(b.length() > 1 ? "," : "").append(json(x));
            }
            return b.append(']').toString();
        }
        // null becomes "", and numbers or booleans become JSON strings, never bare literals.
        String s = o == null ? "" : o.toString();
        b.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.append('"').toString();
    }
}
