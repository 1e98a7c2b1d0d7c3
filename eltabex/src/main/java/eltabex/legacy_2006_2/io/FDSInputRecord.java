package eltabex.legacy_2006_2.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * One record (namelist group) of an FDS input file, such as
 * <code>&amp;VENT XB=0,1,0,1,0,0, SURF_ID='FIRE' / burner</code>: its type, its fields and the comment after the
 * closing slash. A field of one value holds a Double, a String or a Boolean; of several values, a Vector of them.
 */
public class FDSInputRecord {
	private final String d_text;
	private String d_type = "";
	private final Map<String,Object> d_values = new LinkedHashMap<String,Object>();
	private String d_comment = "";
	private int d_pos;

	private FDSInputRecord( String text ){
		d_text = text;
	}

	/**
	 * Reads the records of an FDS input file; text outside records is skipped.
	 * A record that can't be read is added to errors.
	 */
	public static List<FDSInputRecord> readAll( Reader in, List<FDSRecordFormatException> errors ) throws IOException {
		BufferedReader reader = new BufferedReader(in);
		List<FDSInputRecord> records = new ArrayList<FDSInputRecord>();
		StringBuilder text = null;
		for( String line = reader.readLine(); line != null; line = reader.readLine() ){
			if( text == null ){
				int amp = line.indexOf('&');
				if( amp < 0 || !line.substring(0, amp).trim().isEmpty() ) continue;
				text = new StringBuilder();
				line = line.substring(amp);
			}
			else{
				text.append('\n');
			}
			text.append(line);
			if( findEnd(text) >= 0 ){
				FDSInputRecord rec = new FDSInputRecord(text.toString());
				try{
					rec.parse();
					records.add(rec);
				}
				catch( FDSRecordFormatException e ){
					errors.add(e);
				}
				text = null;
			}
		}
		if( text != null ){
			FDSInputRecord rec = new FDSInputRecord(text.toString());
			rec.d_type = readName(rec, 1);
			errors.add(new FDSRecordFormatException(rec, "The " + rec.d_type + " record is not closed by /."));
		}
		return records;
	}

	public String getType(){ return d_type; }

	/** @return the value of the field, null if the record does not have it */
	public Object getValue( String key ){ return d_values.get(key); }

	/** @return the text after the closing slash, "" if none */
	public String getComment(){ return d_comment; }

	public String toString(){ return d_text; }

	private static int findEnd( CharSequence text ){
		char quote = 0;
		for( int i = 0; i < text.length(); i++ ){
			char c = text.charAt(i);
			if( quote != 0 ){
				if( c == quote ) quote = 0;
			}
			else if( c == '\'' || c == '"' ) quote = c;
			else if( c == '/' ) return i;
		}
		return -1;
	}

	private static String readName( FDSInputRecord rec, int from ){
		int end = from;
		while( end < rec.d_text.length() && Character.isLetterOrDigit(rec.d_text.charAt(end)) ) end++;
		rec.d_pos = end;
		return rec.d_text.substring(from, end).toUpperCase();
	}

	private void parse() throws FDSRecordFormatException {
		int end = findEnd(d_text);
		if( !d_text.startsWith("&") || end < 0 ) throw new FDSRecordFormatException(this, "An FDS record begins with & and ends with /.");
		d_type = readName(this, 1);
		d_comment = d_text.substring(end + 1).trim();
		String body = d_text.substring(0, end);
		while( true ){
			skip(body, true);
			if( d_pos >= body.length() ) break;
			int eq = body.indexOf('=', d_pos);
			if( eq < 0 ) throw new FDSRecordFormatException(this, "Expected KEY=VALUE in: " + body.substring(d_pos).trim());
			String key = body.substring(d_pos, eq).trim().toUpperCase();
			d_pos = eq + 1;
			Vector<Object> values = new Vector<Object>();
			while( true ){
				skip(body, false);
				if( d_pos >= body.length() ) break;
				values.add(readValue(body));
				skip(body, false);
				if( d_pos < body.length() && body.charAt(d_pos) == ',' ){
					d_pos++;
					if( isKeyNext(body) ) break;
				}
				else break;
			}
			if( values.isEmpty() ) throw new FDSRecordFormatException(this, "The field " + key + " has no value.");
			d_values.put(key, values.size() == 1 ? values.get(0) : values);
		}
	}

	private void skip( String body, boolean commas ){
		while( d_pos < body.length() && (Character.isWhitespace(body.charAt(d_pos)) || commas && body.charAt(d_pos) == ',') ) d_pos++;
	}

	private boolean isKeyNext( String body ){
		int i = d_pos;
		while( i < body.length() && Character.isWhitespace(body.charAt(i)) ) i++;
		int start = i;
		while( i < body.length() && (Character.isLetterOrDigit(body.charAt(i)) || body.charAt(i) == '_') ) i++;
		if( i == start || !Character.isLetter(body.charAt(start)) ) return false;
		if( i < body.length() && body.charAt(i) == '(' ){
			i = body.indexOf(')', i);
			if( i < 0 ) return false;
			i++;
		}
		while( i < body.length() && Character.isWhitespace(body.charAt(i)) ) i++;
		return i < body.length() && body.charAt(i) == '=';
	}

	private Object readValue( String body ) throws FDSRecordFormatException {
		char c = body.charAt(d_pos);
		if( c == '\'' || c == '"' ){
			int close = body.indexOf(c, d_pos + 1);
			if( close < 0 ) throw new FDSRecordFormatException(this, "A text value is not closed by " + c + ".");
			String value = body.substring(d_pos + 1, close);
			d_pos = close + 1;
			return value;
		}
		int start = d_pos;
		while( d_pos < body.length() && body.charAt(d_pos) != ',' && !Character.isWhitespace(body.charAt(d_pos)) ) d_pos++;
		String token = body.substring(start, d_pos);
		if( token.equalsIgnoreCase(".TRUE.") || token.equalsIgnoreCase("T") ) return Boolean.TRUE;
		if( token.equalsIgnoreCase(".FALSE.") || token.equalsIgnoreCase("F") ) return Boolean.FALSE;
		try{
			return Double.valueOf(token.replace('d', 'e').replace('D', 'E'));
		}
		catch( NumberFormatException e ){
			throw new FDSRecordFormatException(this, "The value " + token + " is not a number.");
		}
	}
}
