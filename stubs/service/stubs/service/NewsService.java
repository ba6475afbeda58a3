package stubs.service;

/**
 * The stand-in's news service (not the real one): its operations answer from the data.
 */
class NewsService extends Operations {

    NewsService(Data data) {
        super(data);
    }
}
