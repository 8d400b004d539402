/*
 * Stand-in for the vendor's Bluetooth mesh library: the simulated lights in range of the phone
 * and the record of the commands sent to them. Written for this app's runs and tests; the light
 * service (LightService) acts on these lights as the library would on real ones.
 *
 * Public API (static; call it on the main thread):
 *   FACTORY_MESH_NAME = "JYmeshGP", FACTORY_PASSWORD = "123": the mesh of a new light.
 *   addLight(String macAddress, String meshName, String password, int meshAddress)
 *       puts a light in range (a light with the same MAC address is replaced).
 *   removeLight(String macAddress)   takes a light out of range.
 *   getLight(String macAddress)      the light in range as a DeviceInfo (macAddress, meshName,
 *                                    meshAddress, deviceName), or null.
 *   getCommands()                    the commands sent so far, in order (a copy).
 *   clearCommands()                  forgets the commands sent.
 *   reset()                          no lights in range, no commands, no running service (state
 *                                    is static, so tests call it first).
 *
 * What the light service does (all through a Handler on the main looper; under Robolectric
 * advance it with shadowOf(getMainLooper()).idle() / idleFor(...)). Events are posted to the
 * listeners, so they arrive on a later turn of the looper:
 *   startScan: every SCAN_INTERVAL_MS one light in range on the scanned mesh name, not yet
 *       reported by this scan, comes as LE_SCAN; after timeoutSeconds LE_SCAN_TIMEOUT if the scan
 *       is still on. idleMode, updateMesh or autoConnect end the scan.
 *   updateMesh: UPDATE_DELAY_MS later STATUS_CHANGED with status 10 (light in range and on the
 *       old name and password: it takes the new name, password and mesh address) or 12.
 *   autoConnect: mode 8; CONNECT_DELAY_MS later the first light in range on that name and
 *       password is connected: STATUS_CHANGED status 3, then ONLINE_STATUS listing every light in
 *       range on that mesh (ON, brightness 100). No such light: not connected; a later
 *       autoConnect, autoRefreshNotify or addLight of such a light (CONNECT_DELAY_MS later) tries
 *       again while the mode is 8.
 *   autoRefreshNotify: ONLINE_STATUS again, refreshRepeatCount times, refreshInterval ms apart.
 *   addLight on the connected mesh: ONLINE_STATUS with that light ON (on the next looper turn).
 *   removeLight of a light of the connected mesh: ONLINE_STATUS with it OFFLINE; of the
 *       connected light: MeshEvent.OFFLINE, then STATUS_CHANGED status 0, getConnectDevice()
 *       null; the mode stays 8 (no reconnect until one of the calls above).
 *   sendCommand / sendCommandNoResponse are recorded whether connected or not; the latter go
 *       through AdvanceStrategy.getDefault() first.
 *   kick-out (opcode 0xE3) to a mesh address: the light in range at that address on the mesh
 *       that autoConnect named resets; RESET_DELAY_MS later it is reported as removeLight reports
 *       it and is back on FACTORY_MESH_NAME and FACTORY_PASSWORD (it keeps its mesh address).
 */
package com.telink.bluetooth.light;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public final class SimulatedMesh {

    public static final String FACTORY_MESH_NAME = "JYmeshGP";
    public static final String FACTORY_PASSWORD = "123";

    public static final int SCAN_INTERVAL_MS = 100;
    public static final int UPDATE_DELAY_MS = 300;
    public static final int CONNECT_DELAY_MS = 300;
    public static final int RESET_DELAY_MS = 1000;

    /**
     * One command sent to the mesh: opcode, destination mesh address, parameters (may be null).
     */
    public static final class Command {
        public final byte opcode;
        public final int address;
        public final byte[] params;

        Command(byte opcode, int address, byte[] params) {
            this.opcode = opcode;
            this.address = address;
            this.params = params;
        }

        @Override
        public String toString() {
            return String.format("0x%02X -> 0x%04X %s", opcode & 0xFF, address, Arrays.toString(params));
        }
    }

    /**
     * A light in range.
     */
    static final class Node {
        final String macAddress;
        String meshName;
        String password;
        int meshAddress;

        Node(String macAddress, String meshName, String password, int meshAddress) {
            this.macAddress = macAddress;
            this.meshName = meshName;
            this.password = password;
            this.meshAddress = meshAddress;
        }

        boolean isOn(String meshName, String password) {
            return TextUtils.equals(this.meshName, meshName) && TextUtils.equals(this.password, password);
        }

        DeviceInfo toDeviceInfo(int status) {
            DeviceInfo info = new DeviceInfo();
            info.deviceName = meshName;
            info.macAddress = macAddress;
            info.meshName = meshName;
            info.meshAddress = meshAddress;
            info.status = status;
            return info;
        }
    }

    private static final List<Node> lights = new ArrayList<>();
    private static final List<Command> commands = new ArrayList<>();

    private SimulatedMesh() {
    }

    public static void addLight(String macAddress, String meshName, String password, int meshAddress) {
        Node old = find(macAddress);
        if (old != null) {
            lights.remove(old);
        }
        Node node = new Node(macAddress, meshName, password, meshAddress);
        lights.add(node);
        LightService service = LightService.current();
        if (service != null) {
            service.onLightInRange(node);
        }
    }

    public static void removeLight(String macAddress) {
        Node node = find(macAddress);
        if (node == null) {
            return;
        }
        lights.remove(node);
        LightService service = LightService.current();
        if (service != null) {
            service.onLightOutOfRange(node);
        }
    }

    public static DeviceInfo getLight(String macAddress) {
        Node node = find(macAddress);
        return node == null ? null : node.toDeviceInfo(0);
    }

    public static List<Command> getCommands() {
        return new ArrayList<>(commands);
    }

    public static void clearCommands() {
        commands.clear();
    }

    public static void reset() {
        lights.clear();
        commands.clear();
        LightService.current = null;
    }

    static void record(byte opcode, int address, byte[] params) {
        commands.add(new Command(opcode, address, params == null ? null : params.clone()));
    }

    static Node find(String macAddress) {
        for (Node node : lights) {
            if (node.macAddress.equals(macAddress)) {
                return node;
            }
        }
        return null;
    }

    /**
     * The lights in range on the given mesh name and password, in the order they came in range.
     */
    static List<Node> members(String meshName, String password) {
        List<Node> result = new ArrayList<>();
        for (Node node : lights) {
            if (node.isOn(meshName, password)) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * The first light in range on the given mesh name whose MAC address is not in reported, or
     * null.
     */
    static Node firstUnreported(String meshName, Set<String> reported) {
        for (Node node : lights) {
            if (TextUtils.equals(node.meshName, meshName) && !reported.contains(node.macAddress)) {
                return node;
            }
        }
        return null;
    }
}
