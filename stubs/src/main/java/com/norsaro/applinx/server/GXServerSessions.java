// Stand-in for the server's session handling (not the maker's code): the sessions of the base object API, handled by name by
// GXStandInServer (no authentication). A session replays its application's GCT recording, one screen per AID key,
// or is online on a blank screen of the host's size (24 x 80 when unset); a screen takes the name of the first single-screen entity whose text
// identifiers all match it, and that entity's field mappings as named fields.
package com.norsaro.applinx.server;

import com.norsaro.applinx.baseobject.GXGeneralException;
import com.norsaro.applinx.baseobject.GXScreenField;
import com.norsaro.applinx.baseobject.GXScreenSnapshot;
import com.norsaro.applinx.baseobject.GXTableSnapshot;
import com.norsaro.applinx.baseobject.GXPathResponse;
import com.norsaro.applinx.baseobject.GXWaitCondition;
import com.norsaro.applinx.common.designtime.model.GXApplicationDescriptor;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXAbstractHostConfiguration;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXIHostConfiguration;
import com.norsaro.applinx.common.designtime.model.entity.area.GXScreenAreaPositionLength;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;
import com.norsaro.applinx.common.designtime.model.entity.screen.GXFieldMapping;
import com.norsaro.applinx.common.designtime.model.entity.screen.GXIdentifier;
import com.norsaro.applinx.common.designtime.model.entity.screen.GXSingleScreenEntity;
import com.norsaro.applinx.common.designtime.model.entity.screen.GXTextIdentifier;
import com.norsaro.util.mappings.GXElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps open sessions in a concurrent map keyed by ID; when the caller gives no ID, the ID is
 * "session" plus an incremented counter. sessionCreate chooses the replay from the request
 * variable: when the variable is absent, the application's active replay file is used, and "-"
 * means online. It sizes the screen from the host configuration only when that configuration is an
 * abstract host configuration, then shows screen 0. Reads and changes of a session's screen hold a
 * lock on the session object. Each snapshot identifies the screen again, and mappings marked
 * multiple also form its table. sessionScreen checks the screen every 50 ms until all waits have
 * held for the longest stable time, or until the longest timeout has passed.
 */
public class GXServerSessions {

    private static final String REPLAY_VARIABLE = "com.norsaro.applinx.config.replay_file";
    private static final Pattern KEYS = Pattern.compile("\\[([^\\]]*)\\]|[^\\[]+");
    private static final Pattern AID = Pattern.compile("(?i)enter|clear|pf\\d+|pa\\d+");

    private final GXStandInServer m_server;
    private final Map<String, Session> m_sessions = new ConcurrentHashMap<>();
    private final AtomicInteger m_counter = new AtomicInteger();

    GXServerSessions(GXStandInServer server) {
        m_server = server;
    }

    /** Whether the session is open in the application (for the procedure handler; not a wire command). */
    boolean hasOpenSession(String appGuid, String sessionId) {
        Session session = sessionId == null ? null : m_sessions.get(sessionId);
        return session != null && session.m_appGuid.equals(appGuid);
    }

    public String sessionCreate(String serverURL, String appName, String sessionId, HashMap<String, String> variables) throws GXGeneralException {
        GXApplicationDescriptor app = m_server.applications().appDescriptorByName(appName);
        if (app == null) {
            throw new GXGeneralException("No application named " + appName);
        }
        String replayName = variables.get(REPLAY_VARIABLE);
        String replay = replayName == null ? m_server.applications().appActiveReplayFile(app.getGuid())
                : "-".equals(replayName) ? null : m_server.applications().appReplayFile(app.getGuid(), replayName);
        if (replayName != null && !"-".equals(replayName) && replay == null) {
            throw new GXGeneralException("Application " + appName + " has no replay file " + replayName);
        }
        String id = sessionId != null ? sessionId : "session" + m_counter.incrementAndGet();
        GXIHostConfiguration host = m_server.applications().appConfiguration(app.getGuid()).getApplicationHostConfig().getHostConfiguration();
        Session session = new Session(id, app.getGuid(), replay == null ? null : parseGct(replay));
        if (host instanceof GXAbstractHostConfiguration) {
            session.m_height = ((GXAbstractHostConfiguration) host).getRows();
            session.m_width = ((GXAbstractHostConfiguration) host).getColumns();
        }
        if (m_sessions.putIfAbsent(id, session) != null) {
            throw new GXGeneralException("A session with the ID " + id + " is already open");
        }
        synchronized (session) {
            session.show(0, this);
        }
        GXStandInServer.LOG.info("Session " + id + " of " + appName + " created at " + serverURL + (replay == null ? ", online" : ", replay"));
        return id;
    }

    public void sessionAttach(String sessionId, Boolean readOnly) throws GXGeneralException {
        session(sessionId);
        GXStandInServer.LOG.info("Attached to session " + sessionId + (readOnly ? " read-only" : ""));
    }

    public void sessionDetach(String sessionId) {
        GXStandInServer.LOG.info("Detached from session " + sessionId);
    }

    public void sessionEnd(String sessionId) throws GXGeneralException {
        if (sessionId == null || m_sessions.remove(sessionId) == null) {
            throw new GXGeneralException("No open session " + sessionId);
        }
        GXStandInServer.LOG.info("Session " + sessionId + " ended");
    }

    /** The screen, once every wait condition has held for its stable time; a failure when one times out. */
    public GXScreenSnapshot sessionScreen(String sessionId, ArrayList<GXWaitCondition> waits) throws GXGeneralException, InterruptedException {
        Session session = session(sessionId);
        long timeout = waits.stream().mapToLong(GXWaitCondition::getTimeout).max().orElse(0);
        long stable = waits.stream().mapToLong(GXWaitCondition::getStableTime).max().orElse(0);
        long start = System.currentTimeMillis();
        long metSince = -1;
        while (true) {
            GXScreenSnapshot screen;
            synchronized (session) {
                screen = snapshot(session);
            }
            long now = System.currentTimeMillis();
            if (waits.stream().allMatch(w -> w.isMet(screen.getName()))) {
                metSince = metSince < 0 ? now : metSince;
                if (now - metSince >= stable) {
                    return screen;
                }
            } else {
                metSince = -1;
            }
            if (now - start > timeout) {
                throw new GXGeneralException("Wait timed out after " + timeout + " ms on screen " + screen.getName() + ": " + waits);
            }
            Thread.sleep(50);
        }
    }

    /** Types the text at the cursor; each AID key shows the next screen. */
    public void sessionSendKeys(String sessionId, String keys) throws GXGeneralException {
        Session session = session(sessionId);
        synchronized (session) {
            Matcher matcher = KEYS.matcher(keys);
            while (matcher.find()) {
                if (matcher.group(1) == null) {
                    session.type(matcher.group());
                } else if (AID.matcher(matcher.group(1)).matches()) {
                    if (session.m_replay != null && session.m_index + 1 >= session.m_replay.size()) {
                        throw new GXGeneralException("The replay file has no screen after screen " + (session.m_index + 1));
                    }
                    session.m_seq++;
                    if (session.m_replay != null) {
                        session.show(session.m_index + 1, this);
                    }
                }
            }
        }
    }

    public GXTableSnapshot sessionTable(String sessionId, String tableName) throws GXGeneralException {
        Session session = session(sessionId);
        synchronized (session) {
            GXScreenSnapshot screen = snapshot(session);
            if (!screen.getName().equals(tableName) || screen.getTable() == null) {
                throw new GXGeneralException("No table " + tableName + " on screen " + screen.getName());
            }
            return (GXTableSnapshot) screen.getTable();
        }
    }

    /** Sends [Enter] until the named screen shows; online screens never change, so there it must show already. */
    public void sessionNavigate(String sessionId, String screenName) throws GXGeneralException {
        Session session = session(sessionId);
        synchronized (session) {
            while (!screenName.equals(snapshot(session).getName())) {
                if (session.m_replay == null) {
                    throw new GXGeneralException("Cannot navigate to " + screenName + " online");
                }
                sessionSendKeys(sessionId, "[Enter]");
            }
        }
    }

    /** Runs the application's path procedure in the session; the inputs are the request's variables. */
    public GXPathResponse sessionPath(String sessionId, String pathName, HashMap<String, String> inputs) throws Exception {
        Session session = session(sessionId);
        GXElement input = new GXElement("Inputs");
        inputs.forEach((name, value) -> input.addChild(new GXElement(name)).setValue(value));
        GXElement output = m_server.procedures().runPathProcedure(session.m_appGuid, sessionId, pathName, input);
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        leaves(output, values);
        return new GXPathResponse(values);
    }

    private Session session(String sessionId) throws GXGeneralException {
        Session session = sessionId == null ? null : m_sessions.get(sessionId);
        if (session == null) {
            throw new GXGeneralException("No open session " + sessionId);
        }
        return session;
    }

    private static void leaves(GXElement element, Map<String, String> values) {
        if (element.getChildren().isEmpty()) {
            values.put(element.getName(), element.getValue() == null ? null : String.valueOf(element.getValue()));
        }
        element.getChildren().forEach(child -> leaves(child, values));
    }

    /** The screens of a GCT recording: after the header block, each screen starts with a [Screen] line. */
    private static List<String[]> parseGct(String gct) {
        List<String[]> screens = new ArrayList<>();
        List<String> rows = null;
        for (String line : gct.split("\r?\n", -1)) {
            if (line.trim().equals("[Screen]")) {
                rows = new ArrayList<>();
                screens.add(null);
            } else if (rows != null) {
                rows.add(line);
                screens.set(screens.size() - 1, rows.toArray(new String[0]));
            }
        }
        screens.replaceAll(s -> s == null ? new String[0] : s);
        return screens;
    }

    /** The first single-screen entity whose text identifiers all match the rows, or null. */
    private GXSingleScreenEntity identify(Session session) {
        List<GXIEntity> entities;
        try {
            entities = m_server.applications().appEntities(session.m_appGuid);
        } catch (RuntimeException e) {
            return null; // the application is gone
        }
        for (GXIEntity entity : entities) {
            if (entity instanceof GXSingleScreenEntity && matches((GXSingleScreenEntity) entity, session.m_rows)) {
                return (GXSingleScreenEntity) entity;
            }
        }
        return null;
    }

    private static boolean matches(GXSingleScreenEntity entity, char[][] rows) {
        for (GXIdentifier identifier : entity.getIdentifiers()) {
            if (!(identifier instanceof GXTextIdentifier)) {
                continue;
            }
            GXTextIdentifier text = (GXTextIdentifier) identifier;
            GXScreenAreaPositionLength area = text.getArea();
            boolean found = false;
            for (int row = 0; row < rows.length && !found; row++) {
                String line = new String(rows[row]);
                found = area == null ? line.contains(text.getText())
                        : row + 1 == area.getPosition().getRow() && line.startsWith(text.getText(), area.getPosition().getColumn() - 1);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private GXScreenSnapshot snapshot(Session session) {
        GXSingleScreenEntity entity = identify(session);
        String name = entity == null ? "UNKNOWN" : entity.getDescriptor().getName();
        Map<String, List<GXScreenField>> named = new HashMap<>();
        List<String> columnNames = new ArrayList<>();
        List<List<GXScreenField>> columns = new ArrayList<>();
        for (GXFieldMapping mapping : entity == null ? new ArrayList<GXFieldMapping>() : entity.getFieldMappings()) {
            GXScreenAreaPositionLength area = mapping.getArea();
            List<GXScreenField> fields = named.computeIfAbsent(mapping.getName(), k -> new ArrayList<>());
            for (int i = 0; i < (mapping.isMultiple() ? mapping.getOccurrences() : 1); i++) {
                fields.add(session.field(area.getPosition().getRow() + i, area.getPosition().getColumn(), area.getLength()));
            }
            if (mapping.isMultiple()) {
                columnNames.add(mapping.getName());
                columns.add(fields);
            }
        }
        String[] rows = new String[session.m_rows.length];
        Arrays.setAll(rows, i -> new String(session.m_rows[i]));
        GXTableSnapshot table = columns.isEmpty() ? null : new GXTableSnapshot(name, columnNames.toArray(new String[0]), columns);
        return new GXScreenSnapshot(name, session.m_seq, rows, named, table);
    }

    private static final class Session {
        final String m_appGuid;
        final List<String[]> m_replay;
        int m_index;
        int m_seq;
        int m_height = 24;
        int m_width = 80;
        char[][] m_rows;
        int m_cursorRow;
        int m_cursorColumn;

        Session(String id, String appGuid, List<String[]> replay) throws GXGeneralException {
            m_appGuid = appGuid;
            m_replay = replay;
            if (replay != null && replay.isEmpty()) {
                throw new GXGeneralException("The replay file of session " + id + " has no [Screen]");
            }
        }

        /** Shows a replay screen (or the blank online screen) padded to the host's size; the cursor goes to the first field. */
        void show(int index, GXServerSessions sessions) {
            m_index = index;
            String[] lines = m_replay == null ? new String[0] : m_replay.get(index);
            int width = Arrays.stream(lines).mapToInt(String::length).max().orElse(0);
            m_rows = new char[Math.max(m_height, lines.length)][Math.max(m_width, width)];
            for (int row = 0; row < m_rows.length; row++) {
                Arrays.fill(m_rows[row], ' ');
                if (row < lines.length) {
                    lines[row].getChars(0, lines[row].length(), m_rows[row], 0);
                }
            }
            m_cursorRow = 0;
            m_cursorColumn = 0;
            GXSingleScreenEntity entity = sessions.identify(this);
            if (entity != null && !entity.getFieldMappings().isEmpty()) {
                m_cursorRow = entity.getFieldMappings().get(0).getArea().getPosition().getRow() - 1;
                m_cursorColumn = entity.getFieldMappings().get(0).getArea().getPosition().getColumn() - 1;
            }
        }

        /** Writes text at the cursor (clipped at the row's end). */
        void type(String text) {
            int length = Math.min(text.length(), m_rows[m_cursorRow].length - m_cursorColumn);
            text.getChars(0, length, m_rows[m_cursorRow], m_cursorColumn);
            m_cursorColumn += length;
        }

        GXScreenField field(int row, int column, int length) {
            String line = row - 1 < m_rows.length ? new String(m_rows[row - 1]) : "";
            int from = Math.min(column - 1, line.length());
            return new GXScreenField(row, column, line.substring(from, Math.min(line.length(), from + length)));
        }
    }
}
