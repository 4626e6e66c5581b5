/*
 * Declares no fields, so an instance carries nothing beyond its type.
 */
package so.ttq.apps.teaching.apis.net.results;

public class NetResultSendMessage {

}
