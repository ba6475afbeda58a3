package stubs.service;

/**
 * The stand-in's HR service (not the real one): its operations answer from the data.
 */
class HrService extends Operations {

    HrService(Data data) {
        super(data);
    }
}
