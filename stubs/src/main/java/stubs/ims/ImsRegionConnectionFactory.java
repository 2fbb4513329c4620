// Stand-in for an IMS region behind the IMS resource adapter (neither is available here): a CCI
// ConnectionFactory whose interactions answer each request from its bytes, as IMS returns an output
// message. Bind an instance under the JNDI name held by cell/persistent/com/aab/imsconnect/imsresourcerefname.
//
// Rule: a request that starts with an LL/ZZ prefix (LL = whole length, ZZ = 0) is answered with one too.
// After it come 8 EBCDIC (IBM037) characters of transaction code. IS910T01 (status) answers its
// receive record: the code, result code "0", "00" return codes and 20 return codes "0000" (91 bytes).
// A transaction given to the constructor answers its output text ("" = an empty output message).
// Any other code answers the text "DFS064I ... <code>" in EBCDIC, like IMS for an unknown transaction.
// The DFS text comes back as output data (as the real adapter does for imsRequestType 2 and 3; for 1 it
// throws IMSDFSMessageException instead), so callers that check the output for DFS text can be tried.
package stubs.ims;

import com.ibm.connector2.ims.ico.IMSInteractionSpec;
import com.ibm.etools.marshall.RecordBytes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import javax.naming.Reference;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.Record;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.cci.ResourceWarning;
import javax.resource.cci.ResultSetInfo;
import javax.resource.cci.Streamable;

public class ImsRegionConnectionFactory implements ConnectionFactory {

    private static final long serialVersionUID = 1L;
    private static final Charset EBCDIC = Charset.forName("IBM037");
    private static final String STATUS_TRANSACTION = "IS910T01";

    private final HashMap<String, String> transactions = new HashMap<>();
    private Reference reference;

    public ImsRegionConnectionFactory() {
    }

    /** A region that also runs the given transactions: transaction code to output text. */
    public ImsRegionConnectionFactory(Map<String, String> transactions) {
        this.transactions.putAll(transactions);
    }

    /** The output message for one request message (see the rule at the top of the file). */
    byte[] answer(byte[] request) {
        boolean prefixed = request.length >= 4 && request[2] == 0 && request[3] == 0
                && ((request[0] & 0xff) << 8 | (request[1] & 0xff)) == request.length;
        int start = prefixed ? 4 : 0;
        String code = new String(request, start, Math.min(8, request.length - start), EBCDIC).trim();
        String reply = STATUS_TRANSACTION.equals(code)
                ? code + "0" + "00" + "0000".repeat(20)
                : transactions.getOrDefault(code, "DFS064I DESTINATION CANNOT BE FOUND OR CREATED, TRANSACTION " + code);
        byte[] text = reply.getBytes(EBCDIC);
        if (!prefixed) {
            return text;
        }
        return ByteBuffer.allocate(4 + text.length).putShort((short) (4 + text.length)).putShort((short) 0)
                .put(text).array();
    }

    @Override
    public Connection getConnection() {
        return new RegionConnection();
    }

    @Override
    public Connection getConnection(ConnectionSpec spec) {
        return new RegionConnection();
    }

    @Override
    public RecordFactory getRecordFactory() throws ResourceException {
        throw new NotSupportedException("No RecordFactory in the IMS stand-in");
    }

    @Override
    public ResourceAdapterMetaData getMetaData() throws ResourceException {
        throw new NotSupportedException("No metadata in the IMS stand-in");
    }

    @Override
    public void setReference(Reference reference) {
        this.reference = reference;
    }

    @Override
    public Reference getReference() {
        return reference;
    }

    final class RegionConnection implements Connection {
        private boolean closed;

        @Override
        public Interaction createInteraction() throws ResourceException {
            if (closed) {
                throw new ResourceException("Connection is closed");
            }
            return new RegionInteraction(this);
        }

        @Override
        public LocalTransaction getLocalTransaction() throws ResourceException {
            throw new NotSupportedException("No local transactions in the IMS stand-in");
        }

        @Override
        public ConnectionMetaData getMetaData() throws ResourceException {
            throw new NotSupportedException("No metadata in the IMS stand-in");
        }

        @Override
        public ResultSetInfo getResultSetInfo() throws ResourceException {
            throw new NotSupportedException("No result sets in the IMS stand-in");
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    final class RegionInteraction implements Interaction {
        private final RegionConnection connection;
        private boolean closed;

        RegionInteraction(RegionConnection connection) {
            this.connection = connection;
        }

        /** Sends input's bytes (Streamable.write, else RecordBytes.getBytes) and reads the reply into output (Streamable.read). */
        @Override
        public boolean execute(InteractionSpec spec, Record input, Record output) throws ResourceException {
            if (closed || connection.closed) {
                throw new ResourceException("Interaction or connection is closed");
            }
            if (!(spec instanceof IMSInteractionSpec)) {
                throw new ResourceException("IMSInteractionSpec expected, got " + spec);
            }
            if (!(output instanceof Streamable)) {
                throw new NotSupportedException("Output record must be Streamable: " + output);
            }
            try {
                byte[] request;
                if (input instanceof Streamable) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ((Streamable) input).write(out);
                    request = out.toByteArray();
                } else if (input instanceof RecordBytes) {
                    request = ((RecordBytes) input).getBytes();
                } else {
                    throw new NotSupportedException("Input record must be Streamable or RecordBytes: " + input);
                }
                ((Streamable) output).read(new ByteArrayInputStream(answer(request)));
                return true;
            } catch (IOException e) {
                throw new ResourceException("Record stream failed: " + e.getMessage(), e);
            }
        }

        @Override
        public Record execute(InteractionSpec spec, Record input) throws ResourceException {
            throw new NotSupportedException("Use execute(spec, input, output)");
        }

        @Override
        public Connection getConnection() {
            return connection;
        }

        @Override
        public ResourceWarning getWarnings() {
            return null;
        }

        @Override
        public void clearWarnings() {
            // no warnings are kept
        }

        @Override
        public void close() {
            closed = true;
        }
    }
}
