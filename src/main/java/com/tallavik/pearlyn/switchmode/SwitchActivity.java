/*
 * Lets the user view and flip a USB mode flag held in /proc/usb_device. onCreate inflates the
 * layout and then wires three buttons; each click handler calls getState, which opens the file
 * anew on every call. The two switch handlers write the opposite digit through a spawned shell
 * only when the current value is the other mode, and otherwise report the state with a Toast.
 */
package com.tallavik.pearlyn.switchmode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class SwitchActivity extends Activity 
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch);
		addListenerOnButton();
	}
	
    public void addListenerOnButton() 
    {
    	Button displayState = findViewById(R.id.btnDisplayState);
		Button switchDeviceMode = findViewById(R.id.button1);
		Button switchHostMode = findViewById(R.id.button2);
				
		switchDeviceMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if((char)getState() == '1')
				{
					try {
						// Commands go to the shell's stdin rather than as exec arguments, so sh
						// interprets the ">" redirect.
						Process process = Runtime.getRuntime().exec("system/bin/sh");
						DataOutputStream outputStream = new DataOutputStream(process.getOutputStream());
					
						outputStream.writeBytes("echo 0 > /proc/usb_device\n");
						// The Toast shows without waiting for the shell to run the echo, so it
						// reports the request, not a confirmed change.
						Toast.makeText(SwitchActivity.this, "Switching to device mode", Toast.LENGTH_SHORT).show();
						
						// "exit" ends the shell once the echo has run, and closing the stream
						// flushes the buffered commands to it.
						outputStream.writeBytes("exit\n");
						outputStream.close();
						
						} catch (IOException e) {
						e.printStackTrace();
						}	
				}
				else if((char)getState() == '0')
				{
					Toast.makeText(SwitchActivity.this, "Already in device mode", Toast.LENGTH_SHORT).show();
				}
				else
					Toast.makeText(SwitchActivity.this, "Unknown mode !!!", Toast.LENGTH_SHORT).show();
			}
		});
		
		switchHostMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if((char)getState() == '0')
				{
					try {
						Process process = Runtime.getRuntime().exec("system/bin/sh");
						DataOutputStream outputStream = new DataOutputStream(process.getOutputStream());
					
						outputStream.writeBytes("echo 1 > /proc/usb_device\n");
						Toast.makeText(SwitchActivity.this, "Switching from device to host mode", Toast.LENGTH_SHORT).show();
						
						outputStream.writeBytes("exit\n");
						outputStream.close();
						
						} catch (IOException e) {
						e.printStackTrace();
						}
				}
				else if((char)getState() == '1')
				{
					Toast.makeText(SwitchActivity.this, "Already in host mode", Toast.LENGTH_SHORT).show();
				}
				else
					Toast.makeText(SwitchActivity.this, "Unknown mode !!!", Toast.LENGTH_SHORT).show();
			}	
		});
		
		
		displayState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A single read is kept here so every comparison sees the same value.
				char status = (char)getState();
				
				if(status == '0')
					Toast.makeText(SwitchActivity.this, "Device mode", Toast.LENGTH_SHORT).show();
				else if(status == '1')
					Toast.makeText(SwitchActivity.this, "Host mode", Toast.LENGTH_SHORT).show();
                else
                	Toast.makeText(SwitchActivity.this, "Unknown mode", Toast.LENGTH_SHORT).show();
			}
		});
    }
    
    // Reads the first character of /proc/usb_device: '0' is device mode, '1' is host mode.
    public int getState()
    {
    	FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream("/proc/usb_device");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
		BufferedReader buffreader = new BufferedReader(new InputStreamReader(inputStream));
		// If read throws, ch stays 0, and (char)0 matches neither digit, so callers show an
		// unknown mode.
		int ch = 0;
		
		try {
			ch = buffreader.read();
			buffreader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ch;
    }

}
