package stubs.service;

/**
 * The stand-in's courts portal service (WebService) (not the real one): its operations answer from the data.
 */
class PortalService extends Operations {

    PortalService(Data data) {
        super(data);
    }
}
