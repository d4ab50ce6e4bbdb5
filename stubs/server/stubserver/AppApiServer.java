// Stand-in for the app's own API server (GET /api/league/rank, GET /api/match/schedule), answering
// BaseRes JSON from stub-data/app_api.json; match times there are relative to today / now.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AppApiServer implements HttpHandler {
    private final JsonArray leagues;
    private final JsonArray matches;
    private final Map<Long, JsonObject> leagueById = new HashMap<>();
    private final Map<Long, JsonObject> teamById = new HashMap<>();

    AppApiServer(JsonObject data) {
        leagues = data.getAsJsonArray("leagues");
        matches = data.getAsJsonArray("matches");
        for (JsonElement l : leagues) {
            JsonObject league = l.getAsJsonObject();
            leagueById.put(league.get("id").getAsLong(), league);
            for (JsonElement t : league.getAsJsonArray("teams")) {
                JsonObject team = t.getAsJsonObject();
                team.add("gameName", league.get("gameName"));
                teamById.put(team.get("id").getAsLong(), team);
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = StubServers.base(ex);
        if ("/api/league/rank".equals(path)) {
            StubServers.send(ex, 200, ok(rank(base)));
        } else if ("/api/match/schedule".equals(path)) {
            Map<String, String> q = StubServers.query(ex);
            long start, end;
            try {
                start = Long.parseLong(q.get("startTimestamp"));
                end = Long.parseLong(q.get("endTimestamp"));
            } catch (NumberFormatException e) { // also thrown for a missing (null) value
                StubServers.send(ex, 400, fail(400, "startTimestamp and endTimestamp (seconds) are required"));
                return;
            }
            StubServers.send(ex, 200, ok(schedule(start, end, base)));
        } else {
            StubServers.send(ex, 404, fail(404, "no such path: " + path));
        }
    }

    private JsonArray rank(String base) {
        JsonArray items = new JsonArray();
        for (JsonElement l : leagues) {
            JsonObject league = league(l.getAsJsonObject(), base);
            List<JsonObject> teams = new ArrayList<>();
            for (JsonElement t : l.getAsJsonObject().getAsJsonArray("teams")) teams.add(team(t.getAsJsonObject(), base));
            teams.sort(Comparator.comparingInt(t -> t.get("rank").getAsInt()));
            JsonArray sorted = new JsonArray();
            teams.forEach(sorted::add);
            league.add("teams", sorted);
            items.add(league);
        }
        return items;
    }

    private JsonArray schedule(long start, long end, String base) {
        ZoneId zone = ZoneId.systemDefault();
        long now = System.currentTimeMillis() / 1000;
        LocalDate today = LocalDate.now(zone);
        long todayStart = today.atStartOfDay(zone).toEpochSecond();
        long todayEnd = today.plusDays(1).atStartOfDay(zone).toEpochSecond();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement m : matches) {
            JsonObject src = m.getAsJsonObject();
            long ts;
            if (src.has("minutesFromNow")) { // live matches: relative to now, kept inside today
                ts = Math.max(todayStart, Math.min(todayEnd - 60, now + 60 * src.get("minutesFromNow").getAsLong()));
            } else {
                ts = today.plusDays(src.get("dayOffset").getAsLong())
                        .atTime(LocalTime.parse(src.get("time").getAsString())).atZone(zone).toEpochSecond();
            }
            if (ts < start || ts >= end) continue;
            JsonObject leagueSrc = leagueById.get(src.get("leagueId").getAsLong());
            JsonObject match = new JsonObject();
            match.add("id", src.get("id"));
            match.add("gameName", leagueSrc.get("gameName"));
            match.add("leagueId", src.get("leagueId"));
            copy(src, match, "homeTeamId", "awayTeamId");
            match.addProperty("matchTimestamp", ts);
            copy(src, match, "matchInfo", "homeScore", "awayScore");
            match.add("league", league(leagueSrc, base));
            match.add("home", side(src, "homeTeamId", leagueSrc, base));
            match.add("away", side(src, "awayTeamId", leagueSrc, base));
            found.add(match);
        }
        found.sort(Comparator.comparingLong((JsonObject o) -> o.get("matchTimestamp").getAsLong())
                .thenComparingLong(o -> o.get("id").getAsLong()));
        JsonArray items = new JsonArray();
        found.forEach(items::add);
        return items;
    }

    /** The team in SRC's FIELD, or a nameless team when the match has none there. */
    private JsonObject side(JsonObject src, String field, JsonObject league, String base) {
        if (src.has(field) && !src.get(field).isJsonNull()) return team(teamById.get(src.get(field).getAsLong()), base);
        JsonObject none = new JsonObject();
        none.add("gameName", league.get("gameName"));
        none.addProperty("teamName", "");
        return none;
    }

    private static JsonObject league(JsonObject src, String base) {
        JsonObject league = new JsonObject();
        copy(src, league, "id", "gameName", "leagueName", "shortLeagueName");
        league.addProperty("logo", base + "/logo/league/" + src.get("id").getAsLong() + ".png");
        copy(src, league, "status", "order", "rule");
        return league;
    }

    private static JsonObject team(JsonObject src, String base) {
        JsonObject team = new JsonObject();
        copy(src, team, "id", "gameName", "teamName");
        team.addProperty("logo", base + "/logo/team/" + src.get("id").getAsLong() + ".png");
        copy(src, team, "win", "lose", "rating", "diffScore", "rank");
        return team;
    }

    private static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String f : fields) if (from.has(f)) to.add(f, from.get(f));
    }

    private static JsonObject ok(JsonArray items) {
        JsonObject result = new JsonObject();
        result.add("items", items);
        JsonObject res = new JsonObject();
        res.addProperty("success", true);
        res.add("result", result);
        return res;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject res = new JsonObject();
        res.addProperty("success", false);
        res.add("error", StubServers.error(code, message));
        return res;
    }
}
