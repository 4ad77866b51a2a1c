/*
 * Runs the simulation program as a child process, connects to it over a local TCP socket and
 * exchanges JSON with it, each message framed as a four-byte big-endian length followed by that
 * many UTF-8 bytes. startSimulation must come first, because it starts the process, connects and
 * reads the initial states. After that, selectState, selectTransition and requestTrace each send
 * one Response frame and read one reply frame on the shared channel. An I/O failure is printed and
 * becomes an empty list or an empty trace rather than an exception.
 */
package pl.edu.agh.alvis.editor.simulation.communication;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import pl.edu.agh.alvis.editor.simulation.model.ActionType;
import pl.edu.agh.alvis.editor.simulation.model.AgentState;
import pl.edu.agh.alvis.editor.simulation.model.ElementWithIndex;
import pl.edu.agh.alvis.editor.simulation.model.ProgramState;
import pl.edu.agh.alvis.editor.simulation.model.Response;
import pl.edu.agh.alvis.editor.simulation.model.SimulationTrace;
import pl.edu.agh.alvis.editor.simulation.model.Transition;

public class SocketConnection implements ICommunication {

    /**
     * The simulation program has to listen on this local address and port; connect keeps retrying
     * it while the program runs.
     */
    private static final String HOST = "127.0.0.1";

    private static final int PORT = 9090;

    /**
     * Shared by all requests; serializeNulls writes null fields as JSON null instead of leaving
     * them out of the message.
     */
    private static final Gson gson = new GsonBuilder().serializeNulls().create();

    private final String applicationFile;

    /**
     * Null until startSimulation connects; every request writes to and reads from this one
     * channel.
     */
    private SocketChannel socketChannel;

    private Process simulation;

    public SocketConnection(String applicationFile) {
        this.applicationFile = applicationFile;
    }

    @Override
    public List<ProgramState> selectTransition(Transition transition) {
        Optional<List<List<AgentState>>> opt = sendRequestAndParseJsonResponse(new Response(transition.getIndex()),
                socketChannel, new TypeToken<List<List<AgentState>>>() {
                }.getType());
        // Each inner list of agent states becomes one ProgramState, then indexify numbers the
        // states from 0 so their indexes can be sent back by selectState.
        return indexify(opt.orElse(new ArrayList<>(0)).stream()
                .map(ProgramState::new)
                .collect(Collectors.toList()));
    }

    @Override
    public SimulationTrace requestTrace() {
        Optional<SimulationTrace> opt = sendRequestAndParseJsonResponse(new Response(ActionType.TRACE), socketChannel,
                new TypeToken<SimulationTrace>() {
                }.getType());
        return opt.orElse(new SimulationTrace());
    }

    @Override
    public List<Transition> selectState(ProgramState state) {
        Optional<List<Transition>> opt = sendRequestAndParseJsonResponse(new Response(state.getIndex()), socketChannel,
                new TypeToken<List<Transition>>() {
                }.getType());
        return indexify(opt.orElse(new ArrayList<>(0)));
    }

    /**
     * Overwrites each element's index with its position, so a reply of three transitions gets
     * indexes 0, 1 and 2 whatever the JSON held; the same element objects are returned in a new
     * list.
     */
    private <T extends ElementWithIndex> List<T> indexify(List<T> elements) {
        List<T> ans = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            T element = elements.get(i);
            element.setIndex(i);
            ans.add(element);
        }
        return ans;
    }

    /**
     * One request-reply round: the Response goes out as a JSON frame and the reply frame is parsed
     * into the given type; an IOException or a null parse both end as an empty Optional.
     */
    private <T> Optional<T> sendRequestAndParseJsonResponse(Response response, SocketChannel socketChannel, Type type) {
        Optional<T> ans = Optional.empty();
        try {
            sendToSocketChannel(socketChannel, gson.toJson(response));
            ans = Optional.ofNullable(gson.fromJson(readFromSocketChannel(socketChannel), type));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ans;
    }

    @Override
    public void stopSimulation() {
        try {
            // The -1 index frame has to go out before the channel is closed. The channel is closed
            // and the program ended even when the frame cannot go; a program that was never
            // reached has no channel.
            if (socketChannel != null) {
                try {
                    sendToSocketChannel(socketChannel, gson.toJson(new Response(-1)));
                } finally {
                    socketChannel.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (simulation != null && simulation.isAlive()) {
                simulation.destroy();
            }
        }
    }

    @Override
    public List<ProgramState> startSimulation() {
        List<ProgramState> initStates = new ArrayList<>(0);

        try {
            // The application file is run as an executable with the single argument -s.
            ProcessBuilder builder = new ProcessBuilder(applicationFile, "-s");
            simulation = builder.start();
            // The connection must exist before reading, since the first frame the program sends is
            // the list of initial states, one inner list per state.
            socketChannel = connect();
            List<List<AgentState>> agentsStates = gson.fromJson(readFromSocketChannel(socketChannel),
                    new TypeToken<List<List<AgentState>>>() {
                    }.getType());
            // A program that closes the connection first gives an empty reply, read as null.
            initStates = Optional.ofNullable(agentsStates).orElse(new ArrayList<>(0)).stream()
                    .map(ProgramState::new)
                    .collect(Collectors.toList());
        } catch (IOException e) {
            e.printStackTrace();
            // No simulation follows, so the program and the channel are released at once.
            stopSimulation();
        }
        return initStates;
    }

    /**
     * The program listens only some time after it starts, so the connection is tried again while
     * the program runs.
     */
    private SocketChannel connect() throws IOException {
        // Loops until a connection succeeds; each refused attempt waits up to 100 ms for the
        // program to exit, and rethrows the refusal if it did exit or the wait was interrupted.
        while (true) {
            try {
                return SocketChannel.open(new InetSocketAddress(HOST, PORT));
            } catch (ConnectException e) {
                try {
                    if (simulation.waitFor(100, TimeUnit.MILLISECONDS)) {
                        throw e;
                    }
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    private String readFromSocketChannel(SocketChannel sc) throws IOException {

        ByteBuffer sizeBuffer = ByteBuffer.allocate(Integer.BYTES);
        // a single read may return only part of the data
        while (sizeBuffer.hasRemaining() && sc.read(sizeBuffer) >= 0) {
        }
        // wrap reads big-endian by default, matching putInt in sendToSocketChannel.
        int size = ByteBuffer.wrap(sizeBuffer.array()).getInt();

        ByteBuffer buffer = ByteBuffer.allocate(size);
        while (buffer.hasRemaining() && sc.read(buffer) >= 0) {
        }
        return new String(buffer.array(), StandardCharsets.UTF_8);
    }

    private void sendToSocketChannel(SocketChannel sc, String resp) throws IOException {
        System.out.println("Sending response - " + resp);

        byte[] bytes = resp.getBytes(StandardCharsets.UTF_8);
        int size = bytes.length;
        // For a 10-byte JSON text the buffer holds 14 bytes: the length 0x0000000A, then the text.
        ByteBuffer response = ByteBuffer.allocate(Integer.BYTES + size).putInt(size).put(bytes);

        // putInt and put leave the position at the end, so without rewinding write would find
        // nothing left to send.
        response.rewind(); // sets position to 0 without modifying data
        // write may send only part of the buffer, so it is repeated until every byte is out.
        while (response.hasRemaining()) {
            sc.write(response);
        }
    }
}
