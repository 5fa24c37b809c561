// Stand-in for the Bukkit API: a plugin's config.yml, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration{
	private final File file;
	private String header = "";
	private Map<String, Object> values = new LinkedHashMap<String, Object>();

	public FileConfiguration(File file){
		this.file = file;
		try{
			if(file.exists()){
				String text = Files.readString(file.toPath());
				header = text.replaceAll("(?s)^((# [^\n]*\n)*).*", "$1").replaceAll("(?m)^# ", "");
				values = new Yaml().load(text);
			}
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}

	public FileConfiguration options(){
		return this;
	}

	public void header(String header){
		this.header = header;
	}

	public void set(String path, Object value){
		// The dotted path is kept as one flat key here, while Bukkit splits it on dots into nested
		// sections.
		values.put(path, value);
	}

	public String getString(String path){
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public void save(){
		String text = header.replaceAll("(?m)^(?=.)", "# ");
		try{
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), text + new Yaml().dumpAsMap(values));
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
}
