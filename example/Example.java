/*
 * Calls only static members of PrintData and AccessTokenUtil and prints each result on its own
 * line. The newline inside each job's text becomes " / ", and an id with no job prints "no such
 * job".
 */
import java.util.Map;

import com.ixlavik.wxprint.servlet.PrintData;
import com.ixlavik.wxprint.sys.AccessTokenUtil;

// The library's example: the print jobs' list, the print data of each id given as an argument, then the access token.
public class Example {
	public static void main(String[] args) {
		for (Map.Entry<String, String> job : PrintData.getList("example").entrySet()) {
			System.out.println(job.getKey() + ": " + job.getValue().replace("\n", " / "));
		}
		for (String id : args) {
			Map<String, String> job = PrintData.getData("example", id);
			System.out.println(job == null ? id + ": no such job" : id + ": " + job.get("printData"));
		}
		// String concatenation runs left to right, so timeStamp is read only after
		// refreshAndGetToken has returned.
		System.out.println("access token " + AccessTokenUtil.refreshAndGetToken() + " fetched at " + AccessTokenUtil.timeStamp);
	}
}
