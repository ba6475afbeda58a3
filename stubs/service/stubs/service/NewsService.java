package stubs.service;

/**
 * The stand-in's news service (not the real one): its operations answer from the data.
 */
class NewsService extends Operations {

    NewsService(Data data) {
        super(data);
        // every News record in one string; a_thumbpic names a file of stubs/data/images, sent as
        // its URL on this service
        on("getNews", request -> SoapRequest.escape("<NewDataSet>" + Data.xml(data.rows("News"))
                .replace("<a_thumbpic>", "<a_thumbpic>" + System.getProperty("mizan.service") + "/images/")
                + "</NewDataSet>"));
    }
}
