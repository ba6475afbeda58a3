package stubs.service;

import java.util.HashMap;
import java.util.Map;

/**
 * A service of the stand-in: its operations by name, each answering from the data.
 */
abstract class Operations implements StandInService.Service {
    final Data data;
    private final Map<String, Op> ops = new HashMap<>();

    Operations(Data data) {
        this.data = data;
    }

    interface Op {
        String answer(SoapRequest request) throws Exception;
    }

    void on(String operation, Op op) {
        ops.put(operation, op);
    }

    @Override
    public String answer(SoapRequest request) throws Exception {
        Op op = ops.get(request.operation);
        if (op == null) {
            throw new UnsupportedOperationException("no operation " + request.operation);
        }
        return op.answer(request);
    }
}
